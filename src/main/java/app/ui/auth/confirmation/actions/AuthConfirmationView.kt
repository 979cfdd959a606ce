package app.ui.auth.confirmation.actions

import app.signin.presenter.BaseView
import javax.crypto.Cipher

/**
 * Screen callbacks the confirmation presenter drives. onAuthConfirmed receives the
 * biometricRequested flag, and onCipherReady receives the cipher for biometric use.
 */
interface AuthConfirmationView : BaseView {
    override fun showLoading()
    fun onAuthConfirmed(resend: Boolean)
    fun showErrorCode(code: Int)
    override fun hideLoading()
    fun clearPin()
    fun showText(text: String)
    override fun showMessage(message: String)
    fun onCipherReady(cipher: Cipher)
}
