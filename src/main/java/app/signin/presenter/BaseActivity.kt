package app.signin.presenter

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.auth.mfa.MfaType
import cloud.elnovik.treasure.ui.auth.AuthActivity
import javax.crypto.Cipher

/**
 * Sets the screen's layout, creates its presenter and attaches to it until the screen is
 * destroyed. Shows the progress, messages and dialogs of BaseView for itself and its fragments.
 */
abstract class BaseActivity : AppCompatActivity(), BaseView {

    private lateinit var basePresenter: BasePresenter

    open val presenter: BasePresenter
        get() = basePresenter

    private val progressDialog: AlertDialog by lazy {
        AlertDialog.Builder(this).setView(ProgressBar(this)).setCancelable(false).create()
    }

    abstract fun createPresenter(): BasePresenter

    abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        basePresenter = createPresenter()
        @Suppress("UNCHECKED_CAST")
        (basePresenter as SignInContract.Presenter<BaseView>).attachView(this)
    }

    override fun onDestroy() {
        progressDialog.dismiss()
        basePresenter.destroy()
        super.onDestroy()
    }

    override fun showLoading() = showProgress()

    override fun hideLoading() = hideProgress()

    override fun showProgress() {
        if (!progressDialog.isShowing) progressDialog.show()
    }

    override fun hideProgress() = progressDialog.dismiss()

    override fun showMessage(messageResId: Int) = showMessage(getString(messageResId))

    override fun showMessage(message: String) = Toast.makeText(this, message, Toast.LENGTH_SHORT).show()

    override fun showErrorDialog(title: String, message: String) {
        AlertDialog.Builder(this).setTitle(title).setMessage(message)
            .setPositiveButton(android.R.string.ok, null).show()
    }

    override fun showErrorDialog(titleResId: Int, messageResId: Int) =
        showErrorDialog(getString(titleResId), getString(messageResId))

    override fun showError(titleResId: Int, descResId: Int) = showErrorDialog(titleResId, descResId)

    override fun close() = finish()

    override fun hideKeyboard() {
        val view = currentFocus ?: window.decorView
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Shown while the session is restored with the biometrically stored credentials.
     */
    override fun showBiometricPrompt() = showLoading()

    override fun onBiometricCipher(cipher: Cipher) {
        BiometricPrompt(this, ContextCompat.getMainExecutor(this), BiometricUnlock(presenter))
            .authenticate(BiometricUnlock.promptInfo(this), BiometricPrompt.CryptoObject(cipher))
    }

    override fun showMfaPrompt(username: String, password: String, mfaType: MfaType, number: String?) =
        AuthActivity.startWithCredentials(this, username, password, mfaType, number)

    override fun onBioMetricSignInComplete() = hideLoading()

    override fun showAccountNotFound() = showError(R.string.invalid_user, R.string.check_username_password)

    override fun navigateToSignIn() = AuthActivity.start(this)
}
