/*
 * Implements BaseView on one activity: progress uses a single non-cancelable dialog, messages are
 * toasts, error dialogs are ErrorDialog fragments added through showOn, and sign-in and MFA start
 * AuthActivity. The presenter is read through a function each time a biometric prompt opens, so
 * the callback gets whatever presenter the owner holds at that moment.
 */
package app.signin.presenter

import android.app.AlertDialog
import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import app.signin.presenter.extensions.showOn
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.auth.mfa.MfaType
import cloud.elnovik.treasure.ui.auth.AuthActivity
import javax.crypto.Cipher
import ui.dialog.ErrorDialog

/**
 * BaseView's progress, messages, dialogs and the way back to sign-in, shown on [activity]: a
 * BaseActivity's for itself and its fragments, and a BaseFragment's own when its activity is a
 * plain one (settings, search).
 */
class ActivityView(private val activity: AppCompatActivity, private val presenter: () -> BasePresenter) : BaseView {

    /**
     * Built on first use, and not cancelable, so only hideProgress removes it.
     */
    private val progressDialog: AlertDialog by lazy {
        AlertDialog.Builder(activity).setView(ProgressBar(activity)).setCancelable(false).create()
    }

    override fun showLoading() = showProgress()

    override fun hideLoading() = hideProgress()

    /**
     * Repeated calls while the dialog is up do nothing.
     */
    override fun showProgress() {
        if (!progressDialog.isShowing) progressDialog.show()
    }

    /**
     * Reading progressDialog here creates the dialog if it was never shown, which happens whenever
     * BaseActivity's onDestroy runs before any progress was shown.
     */
    override fun hideProgress() = progressDialog.dismiss()

    override fun showMessage(messageResId: Int) = showMessage(activity.getString(messageResId))

    override fun showMessage(message: String) = Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()

    override fun showErrorDialog(title: String, message: String) {
        ErrorDialog.newInstance(title, message).showOn(activity)
    }

    override fun showErrorDialog(titleResId: Int, messageResId: Int) =
        showErrorDialog(activity.getString(titleResId), activity.getString(messageResId))

    override fun showError(titleResId: Int, descResId: Int) = showErrorDialog(titleResId, descResId)

    override fun close() = activity.finish()

    override fun hideKeyboard() {
        // Without a focused view the window's decor view supplies the token, so the keyboard is
        // closed either way.
        val view = activity.currentFocus ?: activity.window.decorView
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Shown while the session is restored with the biometrically stored credentials.
     */
    override fun showBiometricPrompt() = showLoading()

    /**
     * The prompt unlocks the given cipher; BiometricUnlock hands it, or null on error, to the
     * presenter's onBiometricCipher.
     */
    override fun onBiometricCipher(cipher: Cipher) {
        BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), BiometricUnlock(presenter()))
            .authenticate(BiometricUnlock.promptInfo(activity), BiometricPrompt.CryptoObject(cipher))
    }

    override fun showMfaPrompt(username: String, password: String, mfaType: MfaType, number: String?) =
        AuthActivity.startWithCredentials(activity, username, password, mfaType, number)

    override fun onBioMetricSignInComplete() = hideLoading()

    /**
     * Reuses the error dialog with fixed string resources.
     */
    override fun showAccountNotFound() = showError(R.string.invalid_user, R.string.check_username_password)

    override fun navigateToSignIn() = AuthActivity.start(activity)
}
