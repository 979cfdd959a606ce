package app.signin.presenter

import android.content.Context
import androidx.biometric.BiometricPrompt
import cloud.elnovik.treasure.R

/**
 * Hands the cipher the user unlocked with a biometric to the screen's presenter, which decrypts
 * the stored credentials with it; a failed or cancelled prompt hands none, and the presenter
 * logs out.
 */
class BiometricUnlock(presenter: BasePresenter) : BiometricPrompt.AuthenticationCallback() {
    private val presenter = presenter as SignInContract.Presenter<*>

    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) =
        presenter.onBiometricCipher(result.cryptoObject?.cipher)

    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) =
        presenter.onBiometricCipher(null)

    companion object {
        fun promptInfo(context: Context): BiometricPrompt.PromptInfo =
            BiometricPrompt.PromptInfo.Builder().setTitle(context.getString(R.string.provide_fingerprint))
                .setNegativeButtonText(context.getString(R.string.cancel)).build()
    }
}
