package app.signin.presenter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import cloud.elnovik.treasure.domain.model.auth.mfa.MfaType
import javax.crypto.Cipher

/**
 * A screen inside a BaseActivity: inflates its layout, creates its presenter, attaches to it while
 * its view exists and releases it when destroyed. BaseView's progress, messages and dialogs are
 * shown by the host activity. A DialogFragment, so that BaseFragment2 shares all this; added to a
 * container, a DialogFragment is a plain page.
 */
abstract class BaseFragment : DialogFragment(), BaseView {

    /** Made on first use, so a caller may seed it before the fragment is shown. */
    private val basePresenter: BasePresenter by lazy { createPresenter() }

    open val presenter: BasePresenter
        get() = basePresenter

    /** Tag of this screen's log lines. */
    var logTag: String = javaClass.simpleName

    abstract fun createPresenter(): BasePresenter

    abstract fun getLayoutId(): Int

    /**
     * Hands the fragment's arguments to the screen once its presenter exists.
     */
    open fun readArguments(args: Bundle?) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readArguments(arguments)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        @Suppress("UNCHECKED_CAST")
        (basePresenter as SignInContract.Presenter<BaseView>).attachView(this)
    }

    override fun onDestroyView() {
        plainHost?.hideProgress()
        basePresenter.detachView()
        super.onDestroyView()
    }

    override fun onDestroy() {
        basePresenter.destroy()
        super.onDestroy()
    }

    fun showDialog(dialogClass: Class<out DialogFragment>) {
        dialogClass.newInstance().show(childFragmentManager, dialogClass.simpleName)
    }

    /** The activity shows them; a plain one (settings, search) through this screen's own ActivityView. */
    private val host: BaseView?
        get() = activity?.let { it as? BaseView ?: plainHost ?: ActivityView(it as AppCompatActivity) { presenter }.also { view -> plainHost = view } }

    private var plainHost: ActivityView? = null

    override fun showLoading() { host?.showLoading() }

    override fun hideLoading() { host?.hideLoading() }

    override fun showProgress() { host?.showProgress() }

    override fun hideProgress() { host?.hideProgress() }

    override fun showMessage(messageResId: Int) { host?.showMessage(messageResId) }

    override fun showMessage(message: String) { host?.showMessage(message) }

    override fun showErrorDialog(title: String, message: String) { host?.showErrorDialog(title, message) }

    override fun showErrorDialog(titleResId: Int, messageResId: Int) { host?.showErrorDialog(titleResId, messageResId) }

    override fun showError(titleResId: Int, descResId: Int) { host?.showError(titleResId, descResId) }

    override fun hideKeyboard() { host?.hideKeyboard() }

    override fun close() { if (showsDialog) dismiss() else host?.close() }

    override fun showBiometricPrompt() { host?.showBiometricPrompt() }

    override fun onBiometricCipher(cipher: Cipher) {
        BiometricPrompt(this, ContextCompat.getMainExecutor(requireContext()), BiometricUnlock(presenter))
            .authenticate(BiometricUnlock.promptInfo(requireContext()), BiometricPrompt.CryptoObject(cipher))
    }

    override fun showMfaPrompt(username: String, password: String, mfaType: MfaType, number: String?) {
        host?.showMfaPrompt(username, password, mfaType, number)
    }

    override fun onBioMetricSignInComplete() { host?.onBioMetricSignInComplete() }

    override fun showAccountNotFound() { host?.showAccountNotFound() }

    override fun navigateToSignIn() { host?.navigateToSignIn() }
}
