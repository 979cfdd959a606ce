/*
 * Lets a user finish a two-factor sign-in and, optionally, store their credentials behind a
 * fingerprint. onViewCreated copies the username, password and MFA type from the navigation args
 * into the presenter. For SMS it then asks the presenter to send a code and shows the resend link;
 * for other types it only hides progress. The code arrives through the OtpView's completion
 * listener, the Continue button, or a clipboard paste offered on long press. When the presenter
 * calls onCipherReady, the prompt built in onCreate runs: success with a cipher saves the
 * credentials, while an error or a missing cipher clears the stored encrypted ones.
 * onAuthConfirmed leaves for StorageActivity.
 */
package cloud.elnovik.treasure.ui.auth.confirmation.auth

import android.content.ClipDescription.MIMETYPE_TEXT_HTML
import android.content.ClipDescription.MIMETYPE_TEXT_PLAIN
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.navArgs
import app.auth.usecase.CredentialsLoginUseCase
import app.signin.presenter.BaseFragment
import app.signin.presenter.BasePresenter
import app.signin.presenter.extensions.showDialog
import app.signin.presenter.extensions.trimmed
import app.ui.auth.confirmation.actions.AuthConfirmationFragmentArgs
import app.ui.auth.confirmation.actions.AuthConfirmationPresenter
import app.ui.auth.confirmation.actions.AuthConfirmationView
import app.ui.auth.confirmation.actions.CopyTextDialogListener
import app.ui.auth.confirmation.actions.DialogCancelAction
import app.ui.auth.confirmation.actions.PinCompleteListener
import app.ui.auth.confirmation.actions.PinTextWatcher
import app.ui.auth.confirmation.actions.SupportEmailAction
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.auth.mfa.MfaType
import cloud.elnovik.treasure.ui.auth.AuthActivity
import cloud.elnovik.treasure.ui.main.storage.StorageActivity
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.mukesh.OtpView
import javax.crypto.Cipher

/**
 * Second step of signing in: the code sent by SMS or shown by the authenticator app.
 */
class AuthConfirmationFragment : BaseFragment(), AuthConfirmationView, View.OnClickListener,
    View.OnLongClickListener {

    /**
     * Built in onCreate. Calling onCipherReady before that would throw, because the property is
     * lateinit.
     */
    private lateinit var biometricPrompt: BiometricPrompt

    override fun createPresenter(): BasePresenter = AuthConfirmationPresenter()

    override fun getLayoutId(): Int = R.layout.fragment_auth_confirmation

    fun findCachedViewById(id: Int): View? = view?.findViewById(id)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fingerprint confirms storing the credentials encrypted with the cipher; without it
        // the stored ones are cleared and the sign-in goes on.
        biometricPrompt = BiometricPrompt(this, ContextCompat.getMainExecutor(requireContext()),
            object : BiometricPrompt.AuthenticationCallback() {
                // Also reached when the user presses the negative button, labelled disable
                // biometric login. So declining the prompt wipes the stored encrypted credentials.
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    presenterOf(this@AuthConfirmationFragment).apply {
                        clearEncryptedCredentialsUseCase.execute(BiometricFallbackAction(), false)
                    }
                }

                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    // This is the cipher unlocked by the prompt. It is present because
                    // onCipherReady passes a CryptoObject to authenticate.
                    val cipher = result.cryptoObject?.cipher
                    presenterOf(this@AuthConfirmationFragment).apply {
                        if (cipher == null) {
                            clearEncryptedCredentialsUseCase.execute(BiometricFallbackAction(), false)
                        } else {
                            // Relies on onViewCreated having set username and password from the
                            // args; if either is still null, the !! throws.
                            saveCredentialsUseCase.execute(RetryAction(),
                                CredentialsLoginUseCase.Params(username!!, password!!, cipher))
                        }
                    }
                }
            })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? AuthActivity)?.updateHeader(this)
        val args: AuthConfirmationFragmentArgs by navArgs()
        presenterOf(this).apply {
            username = args.username
            password = args.password
            mfaType = args.mfaType
            // The sign-in spinner stays up until an SMS account's code is sent; a TOTP account types at once.
            if (mfaType == MfaType.SMS) resendCode() else this@AuthConfirmationFragment.hideProgress()
        }
        view.findViewById<View>(R.id.tvResendCode).apply {
            // The resend link is visible for SMS only; for any other type it is removed from the
            // layout.
            visibility = if (args.mfaType == MfaType.SMS) View.VISIBLE else View.GONE
            setOnClickListener(this@AuthConfirmationFragment)
        }
        view.findViewById<OtpView>(R.id.otpPin).apply {
            isLongClickable = true
            setOnLongClickListener(this@AuthConfirmationFragment)
            setOtpCompletionListener(PinCompleteListener(this@AuthConfirmationFragment))
            addTextChangedListener(PinTextWatcher(this@AuthConfirmationFragment))
        }
        view.findViewById<MaterialButton>(R.id.bContinue).apply {
            // Continue starts out disabled, so nothing can be submitted through it at first.
            isEnabled = false
            setOnClickListener(this@AuthConfirmationFragment)
        }
        view.findViewById<MaterialTextView>(R.id.tvSupport).setOnClickListener(this)
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Continue goes through the same completion path as a filled OtpView, passing null
            // instead of the typed text.
            R.id.bContinue -> PinCompleteListener(this).onOtpCompleted(null)
            // Progress is shown before the presenter asks for a new code.
            R.id.tvResendCode -> { showProgress(); presenterOf(this).resendCode() }
            R.id.tvSupport -> presenterOf(this).apply {
                // A null username becomes an empty string for the support mail.
                runWhenViewAttached(SupportEmailAction(this, username.orEmpty()))
            }
        }
    }

    // Offers to paste a code found in the clipboard as text or HTML.
    override fun onLongClick(view: View?): Boolean {
        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val presenter = presenterOf(this)
        // Nothing happens when the clipboard is empty. Otherwise only the first item is read, and
        // only when the clip is plain text or HTML.
        clipboard.primaryClip?.let {
            val isText = clipboard.primaryClipDescription?.hasMimeType(MIMETYPE_TEXT_PLAIN) ?: false
            val isHtml = clipboard.primaryClipDescription?.hasMimeType(MIMETYPE_TEXT_HTML) ?: false
            val text = if (isText || isHtml) it.getItemAt(0).text.toString() else ""
            // Text that is empty or only whitespace offers no paste dialog.
            if (text.trimmed().isNotEmpty()) {
                showDialog(getString(R.string.verification_code_dialog_title),
                    getString(R.string.paste_otp_code_message), null,
                    CopyTextDialogListener(text, presenter, clipboard), DialogCancelAction)
            }
        }
        // The long press is consumed whether or not a dialog was shown.
        return true
    }

    override fun showLoading() {
        requireView().findViewById<View>(R.id.pbLoading).visibility = View.VISIBLE
    }

    override fun hideLoading() {
        requireView().findViewById<View>(R.id.pbLoading).visibility = View.GONE
    }

    override fun onAuthConfirmed(resend: Boolean) {
        // The resend flag is passed on unchanged to StorageActivity.
        StorageActivity.startWithBiometricDisabled(requireContext(), resend)
    }

    override fun showErrorCode(code: Int) {
        requireView().findViewById<MaterialTextView>(R.id.tvCodeError).apply {
            text = getString(code)
            visibility = View.VISIBLE
        }
    }

    override fun clearPin() {
        // Setting null text clears the typed code.
        requireView().findViewById<OtpView>(R.id.otpPin).text = null
    }

    override fun showText(text: String) {
        requireView().findViewById<OtpView>(R.id.otpPin).setText(text)
    }

    /**
     * Opens the mail app on the address that SupportEmailAction hands over.
     */
    override fun showMessage(message: String) {
        // The message is parsed as the URI for ACTION_SENDTO, so it must already be a full address
        // URI rather than plain text.
        startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse(message)))
    }

    override fun onCipherReady(cipher: Cipher) {
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(getString(R.string.provide_fingerprint))
            .setNegativeButtonText(getString(R.string.disable_biometric_login))
            .build()
        // Wrapping the cipher in a CryptoObject makes it come back in onAuthenticationSucceeded
        // once the fingerprint unlocks it.
        biometricPrompt.authenticate(promptInfo, BiometricPrompt.CryptoObject(cipher))
    }

    companion object {
        /**
         * Casts the fragment's presenter. The cast holds because createPresenter returns an
         * AuthConfirmationPresenter.
         */
        fun presenterOf(fragment: AuthConfirmationFragment): AuthConfirmationPresenter =
            fragment.presenter as AuthConfirmationPresenter
    }
}
