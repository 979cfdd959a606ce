/*
 * Lists the screen operations the security settings presenter and its action objects use,
 * extending BaseView with switches for biometrics, secure upload and MFA, cipher delivery, and
 * error display by string resource.
 */
package app.ui.security.settings

import app.signin.presenter.BaseView
import cloud.elnovik.treasure.domain.model.auth.mfa.MfaType
import javax.crypto.Cipher

interface SecuritySettingsView: BaseView {
    /**
     * Both false is passed when biometrics are unusable or the status check fails.
     */
    fun setButtonsEnabled(credentialsEnabled: Boolean, biometricEnabled: Boolean)
    fun setBiometricEnabled(enabled: Boolean)
    fun onCipherReady(cipher: Cipher)
    fun setSecureUploadChecked(checked: Boolean)
    fun setSecureUploadAllowed(allowed: Boolean)
    fun setMfaEnabled(enabled: Boolean)
    fun showMfaType(mfaType: MfaType)
    fun showCredentialsCleared()
    override fun showMessage(message: String)
    fun showErrorMessage(resId: Int)
    fun setMkAvailable(available: Boolean)
    override fun showLoading()
    override fun showProgress()
    override fun hideProgress()
    fun showErrorRes(resId: Int)
    fun redraw()
    fun closeDialog()
}
