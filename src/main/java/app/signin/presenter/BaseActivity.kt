/*
 * Each activity screen sets its layout, builds its presenter and attaches to it in onCreate, and
 * releases it in onDestroy; every BaseView call is forwarded to a lazily made ActivityView for
 * this activity. The lambda handed to ActivityView reads presenter, so a subclass's override of
 * presenter is what the biometric callback reaches.
 */
package app.signin.presenter

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import cloud.elnovik.treasure.domain.model.auth.mfa.MfaType
import javax.crypto.Cipher

/**
 * Sets the screen's layout, creates its presenter and attaches to it until the screen is
 * destroyed. Shows the progress, messages and dialogs of BaseView for itself and its fragments.
 */
abstract class BaseActivity : AppCompatActivity(), BaseView {

    /**
     * Assigned in onCreate; any read of presenter before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var basePresenter: BasePresenter

    /**
     * Open so a subclass can narrow the type; by default it returns the instance from
     * createPresenter.
     */
    open val presenter: BasePresenter
        get() = basePresenter

    /** Shows BaseView's progress, messages and dialogs for this activity and its fragments. */
    private val views by lazy { ActivityView(this) { presenter } }

    abstract fun createPresenter(): BasePresenter

    abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        basePresenter = createPresenter()
        // The unchecked cast lets attachView take this activity; a presenter that does not
        // implement SignInContract.Presenter fails here with ClassCastException.
        @Suppress("UNCHECKED_CAST")
        (basePresenter as SignInContract.Presenter<BaseView>).attachView(this)
    }

    override fun onDestroy() {
        // A still-open progress dialog is dismissed first, then the presenter's destroy runs
        // before the superclass tears the activity down.
        views.hideProgress()
        basePresenter.destroy()
        super.onDestroy()
    }

    override fun showLoading() = views.showLoading()

    override fun hideLoading() = views.hideLoading()

    override fun showProgress() = views.showProgress()

    override fun hideProgress() = views.hideProgress()

    override fun showMessage(messageResId: Int) = views.showMessage(messageResId)

    override fun showMessage(message: String) = views.showMessage(message)

    override fun showErrorDialog(title: String, message: String) = views.showErrorDialog(title, message)

    override fun showErrorDialog(titleResId: Int, messageResId: Int) = views.showErrorDialog(titleResId, messageResId)

    override fun showError(titleResId: Int, descResId: Int) = views.showError(titleResId, descResId)

    override fun close() = views.close()

    override fun hideKeyboard() = views.hideKeyboard()

    override fun showBiometricPrompt() = views.showBiometricPrompt()

    override fun onBiometricCipher(cipher: Cipher) = views.onBiometricCipher(cipher)

    override fun showMfaPrompt(username: String, password: String, mfaType: MfaType, number: String?) =
        views.showMfaPrompt(username, password, mfaType, number)

    override fun onBioMetricSignInComplete() = views.onBioMetricSignInComplete()

    override fun showAccountNotFound() = views.showAccountNotFound()

    override fun navigateToSignIn() = views.navigateToSignIn()
}
