package app.signin.presenter

import cloud.elnovik.treasure.domain.model.auth.mfa.MfaType
import javax.crypto.Cipher

/**
 * What SignInPresenter, the base of the app's presenters, needs from its view and offers to it.
 */
interface SignInContract {

    interface View {
        fun hideLoading()
        fun showError(titleResId: Int, descResId: Int)
        fun showBiometricPrompt()
        fun onBiometricCipher(cipher: Cipher)
        fun showMfaPrompt(username: String, password: String, mfaType: MfaType, number: String?)
        fun onBioMetricSignInComplete()
        fun showAccountNotFound()
        fun navigateToSignIn()
    }

    interface Presenter<V : View> : BasePresenter {
        var view: V?
        fun attachView(mvpView: V)
        fun onBiometricCipher(cipher: Cipher?)
    }
}
