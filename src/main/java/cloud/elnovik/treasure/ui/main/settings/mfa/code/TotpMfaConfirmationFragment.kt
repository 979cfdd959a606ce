/*
 * Runs the TOTP confirmation step: the pin widget reports a complete code, and the fragment then
 * queues NavigateBackFromErrorAction on the MfaVerifyPresenter and runs its verifyUseCase with
 * that code. A tap on the pin clears it. A long press reads the clipboard and, if it holds
 * non-blank plain text or HTML, offers a paste dialog that hands the text to CopyCodeListener.
 * Both handlers cast the presenter built by createPresenter to MfaVerifyPresenter.
 */
package cloud.elnovik.treasure.ui.main.settings.mfa.code

import android.content.ClipDescription.MIMETYPE_TEXT_HTML
import android.content.ClipDescription.MIMETYPE_TEXT_PLAIN
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.view.View
import androidx.navigation.fragment.findNavController
import app.signin.presenter.BaseFragment
import app.signin.presenter.BasePresenter
import app.signin.presenter.extensions.showDialog
import app.auth.mfa2.MfaVerifyUseCase
import app.mfa.verify.CancelDialogListener
import app.mfa.verify.CopyCodeListener
import app.mfa.verify.MfaVerifyPresenter
import app.mfa.verify.NavigateBackFromErrorAction
import app.mfa.verify.VerifyView
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.auth.mfa.MfaAuthorizeModel
import cloud.elnovik.treasure.domain.model.auth.mfa.MfaType
import com.mukesh.OnOtpCompletionListener
import kotlinx.android.synthetic.main.fragment_totp_confirmation.*

class TotpMfaConfirmationFragment : BaseFragment(), VerifyView, OnOtpCompletionListener, View.OnLongClickListener, View.OnClickListener {

    // Kept as a field so showError can wrap strings into Editable for otpPin.text.
    private val editableFactory = Editable.Factory.getInstance()

    override fun getLayoutId(): Int = R.layout.fragment_totp_confirmation

    override fun createPresenter(): BasePresenter = MfaVerifyPresenter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment handles taps, long presses and pin completion itself.
        otpPin.apply {
            setOnClickListener(this@TotpMfaConfirmationFragment)
            setOnLongClickListener(this@TotpMfaConfirmationFragment)
            setOtpCompletionListener(this@TotpMfaConfirmationFragment)
        }
    }

    fun clearInput() {
        otpPin.text = null
    }

    override fun showVerifyForm() {
        // Passing false pops everything above securityFragment but leaves securityFragment on the
        // stack.
        findNavController().popBackStack(R.id.securityFragment, false)
    }

    override fun showError(code: String) {
        // The given string becomes the pin field's content.
        otpPin.text = editableFactory.newEditable(code)
    }

    override fun onOtpCompleted(code: String) {
        val presenter = presenter as MfaVerifyPresenter
        presenter.runWhenViewAttached(NavigateBackFromErrorAction(presenter))
        val params = MfaVerifyUseCase.Params(
                MfaAuthorizeModel(
                        MfaType.TOTP.name.lowercase(),
                        code
                )
        )
        // Each completed code gets a new presenter Listener.
        presenter.verifyUseCase.execute(presenter.Listener(), params)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.otpPin -> {
                otpPin.text = null
            }
        }
    }

    override fun onLongClick(v: View?): Boolean {
        // The cast needs an attached context, because a null context makes this non-null cast
        // throw.
        val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val presenter = presenter as MfaVerifyPresenter

        clipboard.primaryClip?.let {
            // A missing clip description counts as not text.
            val isText = clipboard.primaryClipDescription?.hasMimeType(MIMETYPE_TEXT_PLAIN) ?: false
            val isHtml = clipboard.primaryClipDescription?.hasMimeType(MIMETYPE_TEXT_HTML) ?: false

            // Only plain text or HTML clips are offered for pasting.
            val pasteData = if (!isText && !isHtml) {
                ""
            } else {
                // Only the first clip item is read, and null item text becomes "".
                it.getItemAt(0).text?.toString() ?: ""
            }

            // Whitespace-only clips show no dialog, since "  " trims to "".
            if (pasteData.trim().isNotEmpty()) {
                val res = App.instance.resources
                val title = res.getString(R.string.verification_code_dialog_title)
                val allowMsg = res.getString(R.string.paste_otp_code_message)

                // CopyCodeListener receives the untrimmed text.
                presenter.view?.showDialog(title, allowMsg, null,
                        CopyCodeListener(pasteData, presenter, clipboard), CancelDialogListener)
            }
        }

        // Returning true consumes the long press, so the tap handler that clears the pin does not
        // also fire.
        return true
    }

}
