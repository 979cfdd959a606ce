/*
 * Runs the security settings screen against SecuritySettingsPresenter, which reports back through
 * the setters here. On view creation it shows progress and asks for the biometric status, a user
 * refresh and the secure upload state. Turning the fingerprint switch on opens the password dialog
 * with action 0. Its result keeps the password and requests a cipher; onCipherReady then shows the
 * prompt, and on success the credentials are saved under the current user's name. The key backup
 * switch opens the dialog with action 2, and that password goes to protectKeys. Switches set from
 * code go through setChecked, which detaches the listener so the change does not reach
 * onCheckedChanged.
 */
package cloud.elnovik.treasure.ui.main.settings.security

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.CompoundButton
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.findNavController
import app.auth.usecase.CredentialsLoginUseCase
import app.auth.usecase.GetCipherUseCase
import app.signin.presenter.BaseFragment
import app.signin.presenter.BasePresenter
import app.ui.security.settings.SecurityLinkSpan
import app.ui.security.settings.PresenterRefreshCallback
import app.ui.security.settings.SecuritySettingsPresenter
import app.ui.security.settings.SecuritySettingsView
import app.ui.security.settings.ShowCredentialsClearedAction
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.auth.mfa.MfaType
import com.google.android.material.button.MaterialButton
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textview.MaterialTextView
import ui.password.dialog.arg.ActionPasswordArg
import ui.password.dialog.arg.PasswordArg
import ui.password.dialog.enter.EnterPasswordDialog
import ui.password.dialog.enter.PasswordResultListener
import javax.crypto.Cipher

/**
 * Security settings: fingerprint sign-in, secure upload, two-factor verification and the password.
 */
class SecurityFragment : BaseFragment(), SecuritySettingsView, View.OnClickListener,
    CompoundButton.OnCheckedChangeListener, PasswordResultListener {

    /**
     * Built in onCreate. Calling onCipherReady before that would throw, because the property is
     * lateinit.
     */
    private lateinit var biometricPrompt: BiometricPrompt

    // The password confirmed in EnterPasswordDialog, kept until the fingerprint stores it.
    private var confirmedPassword: String? = null

    private val securityPresenter get() = presenter as SecuritySettingsPresenter

    override fun createPresenter(): BasePresenter = SecuritySettingsPresenter()

    override fun getLayoutId(): Int = R.layout.fragment_security

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        biometricPrompt = BiometricPrompt(this, ContextCompat.getMainExecutor(requireContext()),
            object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    // Cancelling, including through the Cancel negative button, drops the password
                    // and asks the presenter for the biometric status again.
                    confirmedPassword = null
                    securityPresenter.checkBiometricStatus()
                }

                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    val cipher = result.cryptoObject?.cipher
                    // Read and cleared before the branch, so the password lives for at most one
                    // prompt.
                    val password = confirmedPassword
                    confirmedPassword = null
                    // Without both the unlocked cipher and the password, nothing is saved and the
                    // status is checked again instead.
                    if (cipher == null || password == null) {
                        securityPresenter.checkBiometricStatus()
                    } else {
                        securityPresenter.apply {
                            saveCredentialsUseCase.execute(BiometricSuccessAction(),
                                CredentialsLoginUseCase.Params(currentUser?.username, password, cipher))
                        }
                    }
                }
            })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Fingerprint and secure upload react to checked changes. Two-factor and key backup react
        // to clicks, and their handlers set those switches themselves.
        view.findViewById<SwitchMaterial>(R.id.swBiometric).setOnCheckedChangeListener(this)
        view.findViewById<SwitchMaterial>(R.id.swSecureUpload).setOnCheckedChangeListener(this)
        view.findViewById<SwitchMaterial>(R.id.swTwoFactor).setOnClickListener(this)
        view.findViewById<SwitchMaterial>(R.id.swKeyBackup).setOnClickListener(this)
        view.findViewById<MaterialButton>(R.id.bChangePassword).setOnClickListener(this)
        view.findViewById<MaterialButton>(R.id.bClearCredentials).setOnClickListener(this)
        view.findViewById<MaterialTextView>(R.id.tvSecurityInfo).apply {
            val info = getString(R.string.security_backup_info)
            text = SpannableString(info).apply {
                // One span covers the whole text, so a tap anywhere on it goes to
                // SecurityLinkSpan. LinkMovementMethod is what lets the span receive the tap.
                setSpan(SecurityLinkSpan(this@SecurityFragment), 0, info.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            movementMethod = LinkMovementMethod.getInstance()
        }
        // Progress is shown before the status, user refresh and secure upload requests start.
        showProgress()
        securityPresenter.checkBiometricStatus()
        securityPresenter.apply { refreshedUserUseCase.execute(RefreshUserCallback(), null) }
        securityPresenter.apply { getSecureUploadUseCase.execute(PresenterRefreshCallback(this), null) }
    }

    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        when (button.id) {
            R.id.swBiometric -> if (isChecked) {
                // The password is confirmed first; onPasswordResult goes on with the cipher.
                askPassword(0)
            } else {
                // Turning the switch off clears the stored encrypted credentials at once, without
                // asking for a password.
                securityPresenter.apply {
                    clearEncryptedCredentialsUseCase.execute(BiometricRetryAction(), false)
                }
            }
            R.id.swSecureUpload -> securityPresenter.setSecureUploadEnabled(isChecked)
        }
    }

    /** The password dialog for one of BiometricPromptAction's cases (0 fingerprint sign-in on, 2 key backup). */
    private fun askPassword(action: Int) {
        // The action travels in the arguments under KEY_ARG and comes back in the
        // ActionPasswordArg given to onPasswordResult.
        EnterPasswordDialog().apply { arguments = bundleOf("KEY_ARG" to ActionPasswordArg(action)) }
            .show(childFragmentManager, EnterPasswordDialog::class.java.simpleName)
    }

    override fun onPasswordResult(arg: PasswordArg) {
        // The arg must be an ActionPasswordArg. Action 2 goes to protectKeys, and any other action
        // takes the fingerprint path.
        if ((arg as ActionPasswordArg).action == 2) {
            securityPresenter.protectKeys(arg.password!!)
            return
        }
        confirmedPassword = arg.password
        showProgress()
        securityPresenter.apply {
            getCipherForBiometricUseCase.execute(CipherCallback(), GetCipherUseCase.Params(true))
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.swTwoFactor -> {
                val user = securityPresenter.currentUser
                // With no user or no mfa, the type counts as NONE and the enable screen opens,
                // with a null email when there is no user.
                val mfaType = user?.mfa?.mfaType ?: MfaType.NONE
                // The switch shows the server state; the next screens change it.
                setMfaEnabled(mfaType != MfaType.NONE)
                if (mfaType == MfaType.NONE) {
                    findNavController().navigate(R.id.openTwoFactorVerification,
                        bundleOf("email" to user?.username))
                } else {
                    findNavController().navigate(R.id.openDisableTotp, bundleOf("type" to mfaType))
                }
            }
            // The switch shows the server's backup; it turns on once the server holds it.
            R.id.swKeyBackup -> {
                setMkAvailable(false)
                askPassword(2)
            }
            R.id.bChangePassword -> findNavController().navigate(R.id.openChangePassword, Bundle())
            R.id.bClearCredentials -> securityPresenter.apply {
                clearEncryptedCredentialsUseCase.execute(BiometricRetryAction(), false)
                // Clearing starts first, then the cleared notice is queued for when the view is
                // attached.
                runWhenViewAttached(ShowCredentialsClearedAction(this))
            }
        }
    }

    private fun setChecked(id: Int, checked: Boolean) {
        requireView().findViewById<SwitchMaterial>(id).apply {
            // The listener is removed while the state is set, so the change is not handled as a
            // user toggle, and then put back.
            setOnCheckedChangeListener(null)
            isChecked = checked
            setOnCheckedChangeListener(this@SecurityFragment)
        }
    }

    override fun setButtonsEnabled(credentialsEnabled: Boolean, biometricEnabled: Boolean) {
        requireView().findViewById<MaterialButton>(R.id.bClearCredentials).isEnabled = credentialsEnabled
        requireView().findViewById<SwitchMaterial>(R.id.swBiometric).isEnabled = biometricEnabled
    }

    override fun setBiometricEnabled(enabled: Boolean) {
        setChecked(R.id.swBiometric, enabled)
    }

    override fun onCipherReady(cipher: Cipher) {
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(getString(R.string.provide_fingerprint))
            .setNegativeButtonText(getString(R.string.cancel))
            .build()
        biometricPrompt.authenticate(promptInfo, BiometricPrompt.CryptoObject(cipher))
    }

    override fun setSecureUploadChecked(checked: Boolean) {
        setChecked(R.id.swSecureUpload, checked)
    }

    override fun setSecureUploadAllowed(allowed: Boolean) {
        requireView().findViewById<SwitchMaterial>(R.id.swSecureUpload).isEnabled = allowed
    }

    override fun setMfaEnabled(enabled: Boolean) {
        requireView().findViewById<SwitchMaterial>(R.id.swTwoFactor).isChecked = enabled
        // After the switch is set, the type label is refreshed from the current user when it has
        // an mfa type.
        securityPresenter.currentUser?.mfa?.mfaType?.let { showMfaType(it) }
    }

    override fun showMfaType(mfaType: MfaType) {
        requireView().findViewById<MaterialTextView>(R.id.tvTwoFactorType).text =
            if (mfaType == MfaType.NONE) "" else mfaType.name
    }

    override fun showCredentialsCleared() {
        Toast.makeText(requireContext(), R.string.credentials_cleared, Toast.LENGTH_SHORT).show()
    }

    override fun showMessage(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    override fun showErrorMessage(resId: Int) {
        // Errors use a dialog with a single OK button, unlike the toast in showMessage.
        AlertDialog.Builder(requireContext())
            .setMessage(resId)
            .setPositiveButton(R.string.ok, null)
            .show()
    }

    override fun showErrorRes(resId: Int) {
        showErrorMessage(resId)
    }

    /** A backup on the server can't be taken back here, so the switch turns it on only. */
    override fun setMkAvailable(available: Boolean) {
        requireView().findViewById<SwitchMaterial>(R.id.swKeyBackup).apply {
            // Available means checked and disabled; not available means unchecked and enabled.
            isChecked = available
            isEnabled = !available
        }
    }

    override fun showLoading() {
        showProgress()
    }

    override fun hideLoading() {
        hideProgress()
    }

    override fun showProgress() {
        requireView().findViewById<View>(R.id.pbLoading).visibility = View.VISIBLE
    }

    override fun hideProgress() {
        requireView().findViewById<View>(R.id.pbLoading).visibility = View.GONE
    }

    override fun redraw() {
        // Redrawing asks the presenter for the biometric status again.
        securityPresenter.checkBiometricStatus()
    }

    /**
     * Finds the dialog by the same tag askPassword shows it under; nothing happens if it is no
     * longer there.
     */
    override fun closeDialog() {
        (childFragmentManager.findFragmentByTag(EnterPasswordDialog::class.java.simpleName) as? DialogFragment)
            ?.dismiss()
    }
}
