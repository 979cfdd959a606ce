/*
 * Runs the sign-in screen. It wires the text fields and buttons to a SignInPresenter, and the
 * presenter calls back through the SignInView methods to navigate, fill fields, show errors or
 * start a biometric prompt. Biometric sign-in has two steps. A click on bFingerprint asks the
 * presenter's cipher use case for a Cipher, and onCipherCreated shows a prompt bound to that
 * cipher. On success, the unlocked cipher goes to the decrypt use case. When a stored biometric
 * login must be refreshed, onCipherUnlocked asks the user, and a second prompt re-saves the
 * current email and password under the new cipher.
 */
package cloud.elnovik.treasure.ui.auth.signIn

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import app.auth.signin.*
import app.signin.presenter.BaseView.Companion.setVisible
import android.view.View

import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController

import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.auth.UserStatus
import cloud.elnovik.treasure.domain.model.auth.mfa.MfaType
import cloud.elnovik.treasure.ui.auth.AuthActivity
import cloud.elnovik.treasure.ui.main.storage.StorageActivity

import app.signin.presenter.BaseFragment
import app.signin.presenter.BasePresenter
import app.signin.presenter.BaseView
import cloud.elnovik.treasure.core.mvp.util.setActive
import app.auth.usecase.CredentialsLoginUseCase
import app.auth.usecase.DecryptCredentialsUseCase
import app.auth.usecase.GetCipherUseCase
import kotlinx.android.synthetic.main.fragment_sign_in.*
import unnamed.BiometricErrorAction

import javax.crypto.Cipher

class SignInFragment : BaseFragment(), SignInView, View.OnClickListener {

    /**
     * Narrows the base presenter by cast. This holds only while createPresenter below returns a
     * SignInPresenter; otherwise every access throws ClassCastException.
     */
    override val presenter: SignInPresenter get() = super.presenter as SignInPresenter

    // One fragment keeps the callback of the last prompt built (androidx.biometric 1.1): each is built as it is shown.
    private lateinit var biometricSignInPrompt: () -> BiometricPrompt
    /**
     * Invoked only from the update dialog in onCipherUnlocked. Its success path reads
     * presenter.email and presenter.password with !!, so both must be set before that dialog is
     * confirmed.
     */
    private lateinit var biometricNewPasswordPrompt: () -> BiometricPrompt

    /**
     * Kept in a field rather than created inline, so that setPhoneNumber can detach and reattach
     * this exact instance while it clears the field.
     */
    private val passwordTextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // A null Editable is skipped. Otherwise each change stores the whole current text in
            // presenter.password and clears the password error through the view, if one is
            // attached.
            s?.toString()?.let { password ->
                presenter.password = password
                presenter.view?.showErrorState(false, R.string.auth_incorrect_password)
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            // nothing to do
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // nothing to do
        }
    }

    override fun createPresenter(): BasePresenter = SignInPresenter()

    override fun setCredentials(userName: String?, password: String?) {
        // The account security destination gets the username and password, with name and token
        // passed explicitly as null.
        findNavController().navigate(R.id.openAccountSecurity, bundleOf(
            "username" to userName,
            "password" to password,
            "name" to null,
            "token" to null))
    }

    override fun setCredentialsEncrypted(encrypted: Boolean) {
        // The fingerprint button is active only while encrypted credentials are reported to exist.
        bFingerprint.setActive(encrypted)
    }

    override fun onCipherUnlocked(cipher: Cipher) {
        // The dialog cannot be cancelled, so the user must pick. The neutral button clears the
        // stored encrypted credentials. The positive button starts a prompt bound to the unlocked
        // cipher, and the callbacks built in onCreate finish the flow.
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.update_biometric_login)
            .setMessage(R.string.update_biometric_login_descr)
            .setNeutralButton(R.string.disable_biometric_login) { _, _ ->
                presenter.clearEncryptedCredentialsUseCase.execute(presenter.BiometricEnabledAction(), false)
            }
            .setCancelable(false)
            .setPositiveButton(R.string.update_biometric_login) { _, _ ->
                val promptInfo = BiometricPrompt.PromptInfo.Builder()
                    .setTitle(getString(R.string.provide_fingerprint))
                    .setNegativeButtonText(getString(R.string.disable_biometric_login))
                    .build()
                // The negative button is labelled as disabling biometric login, and pressing it
                // arrives as onAuthenticationError, which clears the stored credentials.
                biometricNewPasswordPrompt().authenticate(promptInfo, BiometricPrompt.CryptoObject(cipher))
            }
            .show()
    }

    override fun openAuthConfirmation(
        userName: String,
        password: String,
        mfaType: MfaType,
        destination: String?
    ) {
        findNavController().navigate(OpenAuthConfirmation(
            userName,
            password,
            mfaType,
            destination
        ))
    }

    override fun openCodeConfirmationUnfinished(
        userName: String,
        firstName: String?,
        password: String?,
        status: UserStatus,
        isHimoBackup: Boolean,
        token: String?
    ) {
        // The destination takes its arguments in its own order: status comes second, and firstName
        // comes after password.
        findNavController().navigate(OpenCodeConfirmationUnfinished(
            userName,
            status,
            password,
            firstName,
            isHimoBackup,
            token
        ))
    }

    override fun showErrorMessage(messageRes: Int) {
        // Every message shown here carries the biometric error title, and the only button just
        // dismisses the dialog.
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.biometric_error)
            .setMessage(messageRes)
            .setPositiveButton(R.string.cancel, NoOpClickListener)
            .show()
    }

    override fun onCipherCreated(cipher: Cipher) {
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(getString(R.string.provide_fingerprint))
            .setNegativeButtonText(getString(R.string.cancel))
            .build()
        // Cancelling this prompt arrives in the sign-in callback's onAuthenticationError, which
        // shows something only for a lockout.
        biometricSignInPrompt().authenticate(promptInfo, BiometricPrompt.CryptoObject(cipher))
    }

    override fun submitCredentials(username: String, password: String) {
        // setText fires the attached watchers, so the presenter is updated just as if the user had
        // typed both values.
        etSignInEmail.setText(username)
        etSignInPassword.setText(password)
    }

    override fun showProgress() {
        // Goes to the account recovery destination with an empty argument bundle.
        findNavController().navigate(R.id.openAccountRecovery, bundleOf())
    }

    override fun openStorage(fingerprintDisabled: Boolean) {
        StorageActivity.startWithBiometricDisabled(requireContext(), fingerprintDisabled)
    }

    override fun showErrorState(show: Boolean, resId: Int) {
        // Passing show as false, or having no context once detached, sets the error to null, which
        // clears it.
        ilSignInPassword.error = if (show) context?.getString(resId) else null
    }

    override fun showPasswordError(show: Boolean, resId: Int) {
        // Same rule as above, but for the layout of the email field.
        ilSignInEmail.error = if (show) context?.getString(resId) else null
    }

    override fun setPhoneNumber(phoneNumber: String?) {
        // With a remembered number, the input is hidden with INVISIBLE, so it keeps its layout
        // space, but it is still filled so sign-in can read it.
        if (phoneNumber != null) {
            gLastEmail.visibility = View.VISIBLE
            ilSignInEmail.visibility = View.INVISIBLE

            tvLastEmail.text = phoneNumber
            etSignInEmail.setText(phoneNumber)
        } else {
            gLastEmail.visibility = View.GONE
            ilSignInEmail.visibility = View.VISIBLE

            etSignInEmail.setText("")
            // The field is cleared with the watcher detached, so the clearing does not write an
            // empty password into the presenter. ClearErrorWatcher still runs and clears the
            // error.
            etSignInPassword.removeTextChangedListener(passwordTextWatcher)
            etSignInPassword.setText("")
            etSignInPassword.addTextChangedListener(passwordTextWatcher)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both factories are assigned in onCreate, before any view callback can call them. Each
        // call builds a fresh prompt for this fragment on the main executor.
        biometricSignInPrompt = {
            BiometricPrompt(this, ContextCompat.getMainExecutor(requireContext()), object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    // Only a lockout is reported to the user; every other error, including cancel,
                    // is ignored.
                    if (errorCode == BiometricPrompt.ERROR_LOCKOUT) {
                        AlertDialog.Builder(this@SignInFragment.requireContext())
                            .setTitle(R.string.biometric_too_many_attempts_title)
                            .setMessage(R.string.biometric_too_many_attempts_descr)
                            .setPositiveButton(R.string.cancel, NoOpDialogListener)
                            .show()
                    }
                }

                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    // Both branches queue a BiometricErrorAction to run once the view is attached,
                    // and they differ only in the first argument. Only when a cipher is present
                    // are the stored credentials decrypted, with the result going to
                    // CredentialsCallback.
                    val cipher = result.cryptoObject?.cipher
                    if (cipher == null) {
                        presenter.runWhenViewAttached(BiometricErrorAction(0, presenter))
                    } else {
                        presenter.runWhenViewAttached(BiometricErrorAction(1, presenter))
                        presenter.decryptCredentialsUseCase.execute(presenter.CredentialsCallback(), DecryptCredentialsUseCase.Params(cipher))
                    }
                }
            }) }

        biometricNewPasswordPrompt = {
            BiometricPrompt(this, ContextCompat.getMainExecutor(requireContext()), object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    // Any error, including the negative button, drops the stored encrypted
                    // credentials.
                    presenter.clearEncryptedCredentialsUseCase.execute(presenter.BiometricEnabledAction(), false)
                }

                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    val cipher = result.cryptoObject?.cipher
                    // A success without a cipher is handled like an error.
                    if (cipher == null) {
                        presenter.clearEncryptedCredentialsUseCase.execute(presenter.BiometricEnabledAction(), false)
                    } else {
                        presenter.runWhenViewAttached(HideProgressAction(presenter))
                        // The current email and password are stored encrypted with the freshly
                        // unlocked cipher. The !! throws if either is still null.
                        presenter.saveCredentialsUseCase.execute(presenter.BiometricFailedAction(), CredentialsLoginUseCase.Params(presenter.email!!, presenter.password!!, cipher))
                    }
                }
            }) }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? AuthActivity)?.updateHeader(this)?.resetButtons()

        // The password field gets two watchers: one clears the shown error on each keystroke, and
        // the other mirrors the text into the presenter.
        etSignInPassword.addTextChangedListener(ClearErrorWatcher())
        etSignInEmail.addTextChangedListener(EmailWatcher(this))
        etSignInPassword.addTextChangedListener(passwordTextWatcher)

        tvForgotPassword.setOnClickListener(this)
        bSignIn.setOnClickListener(this)
        bChange.setOnClickListener(this)
        bFingerprint.setOnClickListener(this)
        bSignUp.setOnClickListener(this)
        tvTermsConditions.setOnClickListener(this)
        tvPrivacyPolicy.setOnClickListener(this)
        tvAboutTreasure.setOnClickListener(this)

        // Runs after every listener is attached, so any text the presenter puts into the fields
        // passes through the watchers.
        presenter.loadLastEmail()
    }

    override fun onClick(view: View) {
        // Routes each click by view id. Unknown ids fall through without any effect.
        when (view.id) {
            R.id.tvForgotPassword -> presenter.runWhenViewAttached(LoadingAction(presenter))
            R.id.bSignIn -> presenter.submitSignIn()
            // Cancel only dismisses the dialog. Confirming clears the stored credentials with
            // true, where the biometric paths pass false.
            R.id.bChange -> AlertDialog.Builder(requireContext())
                .setTitle(R.string.remove_your_profile)
                .setMessage(R.string.remove_user)
                .setNeutralButton(R.string.cancel, null)
                .setPositiveButton(R.string.clear_profile) { _, _ ->
                    presenter.clearEncryptedCredentialsUseCase.execute(presenter.ResetAction(), true)
                }
                .show()
            // Starts biometric sign-in by requesting a cipher with Params(false); the result goes
            // to CipherCallback.
            R.id.bFingerprint -> presenter.getCipherForBiometricUseCase.execute(presenter.CipherCallback(), GetCipherUseCase.Params(false))
            R.id.bSignUp -> {
                (activity as? ActionListener)?.onCreateAccountClicked()
            }
            R.id.tvTermsConditions -> presenter.runWhenViewAttached(ClearErrorsAction(presenter))
            R.id.tvPrivacyPolicy -> presenter.runWhenViewAttached(ForgotPasswordAction(presenter))
            R.id.tvAboutTreasure -> presenter.runWhenViewAttached(SignUpAction(presenter))
        }
    }

    override fun onDestroyView() {
        // Adds nothing to the base behaviour; the watchers and listeners are not removed here.
        super.onDestroyView()
    }

    override fun getLayoutId(): Int = R.layout.fragment_sign_in

    override fun showHttpError(title: String, message: String) = showErrorDialog(title, message)

    /**
     * The message is the text, a space, and retryAfterSeconds formatted with the hour, minute and
     * second plural resources.
     */
    override fun showRateLimitError(titleRes: Int, messageRes: Int, retryAfterSeconds: Int) = showErrorDialog(
        getString(titleRes),
        getString(messageRes) + " " + BaseView.formatDuration(
            retryAfterSeconds, R.plurals.hours_plural, R.plurals.minutes_plurals, R.plurals.seconds_plurals))

    override fun showToastMessage(messageRes: Int) = showMessage(messageRes)

    /** The end of a sign-in: the flag tells whether biometric sign-in was just turned off. */
    override fun setBiometricEnabled(enabled: Boolean) = openStorage(enabled)

    /**
     * The fingerprint button is shown or hidden depending on biometric availability.
     */
    override fun setBiometricAvailable(available: Boolean) = bFingerprint.setVisible(available)

    /** Any edit of the password clears the error shown under it. */
    inner class ClearErrorWatcher : TextWatcher {
        override fun afterTextChanged(s: Editable?) = Unit
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            ilSignInPassword.error = null
        }
    }

    override fun clearErrors() {
        // Opens the terms and conditions address.
        val tacUrl = getString(R.string.terms_conditions_uri)
        openUrl(tacUrl)
    }

    override fun openPasswordReset() {
        // Opens the privacy policy address.
        val pcUrl = getString(R.string.privacy_policy_uri)
        openUrl(pcUrl)
    }

    override fun openSignUp() {
        // Opens the about-us address.
        val aboutUs = getString(R.string.about_us_uri)
        openUrl(aboutUs)
    }

    fun openUrl(url: String) {
        // Builds an ACTION_VIEW intent from the parsed address, so whichever app handles that
        // address opens it.
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(url)
        }
        startActivity(intent)

    }

    /**
     * A shared listener for dialog buttons that should only close the dialog; AlertDialog
     * dismisses itself after a button click anyway.
     */
    object NoOpClickListener : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface, which: Int) {
            //NoOp
        }
    }
}
