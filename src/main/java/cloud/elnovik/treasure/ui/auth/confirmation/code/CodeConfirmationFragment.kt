/*
 * Drives the verification-code screen of the sign-in flow: it sets up the pin field, hands the
 * navigation arguments to a CodeConfirmationPresenter, and reacts to view calls from that
 * presenter. A completed pin goes to the presenter's verify use case, and a tap on the resend
 * label goes to its resend use case; both calls use the presenter's username and signUpToken. A
 * CountDownTimer keeps the screen in a blocked state until resending is allowed again. A long
 * press on the pin can paste a code from the clipboard through a confirmation dialog.
 */
package cloud.elnovik.treasure.ui.auth.confirmation.code

import android.content.ClipDescription.MIMETYPE_TEXT_HTML
import android.content.ClipDescription.MIMETYPE_TEXT_PLAIN
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.view.View
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.auth.verify.AccountVerifyModel
import cloud.elnovik.treasure.ui.auth.AuthActivity
import com.google.android.material.textview.MaterialTextView
import app.auth.usecase.ResendVerificationUseCase
import app.auth.usecase.VerifyAccountUseCase
import app.auth.verify.CancelDialogAction
import app.auth.verify.CodeConfirmationFragmentArgs
import app.auth.verify.CodeConfirmationPresenter
import app.auth.verify.CodeConfirmationView
import app.auth.verify.CopyCodeAction
import app.auth.verify.HideVerifyLoadingAction
import app.auth.verify.VerifyCloseAction
import app.auth.verify.PinTextWatcher
import app.signin.presenter.BaseFragment
import app.signin.presenter.BasePresenter
import app.signin.presenter.extensions.formatDuration
import app.signin.presenter.extensions.showDialog
import app.signin.presenter.extensions.trimmed

class CodeConfirmationFragment : BaseFragment(), CodeConfirmationView,
    View.OnClickListener, com.mukesh.OnOtpCompletionListener, View.OnLongClickListener {

    /**
     * At most one timer runs at a time; it is cancelled before it is replaced, and it is nulled
     * when it finishes or the fragment is destroyed.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * Used by setCodeText to wrap a plain String into the Editable that the pin field takes.
     */
    private val editableFactory = Editable.Factory.getInstance()

    /**
     * Moves to the simple sign-up destination, passing the credentials and token in the bundle;
     * name may be null there.
     */
    override fun showSignUpError(username: String, password: String, name: String?, signUpToken: String) {
        findNavController().apply {
            navigate(R.id.openAccountSecSimpleSignup,
                Bundle().apply {
                    putString("username", username)
                    putString("password", password)
                    putString("name", name)
                    putString("token", signUpToken)
                })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? AuthActivity)?.updateHeader(this)
        requireView().findViewById<MaterialTextView>(R.id.tvConfirmationResendCode).setOnClickListener(this)
        requireView().findViewById<com.mukesh.OtpView>(R.id.otpPin).apply {
            // Long clicks must be enabled for onLongClick, the clipboard paste, to fire.
            isLongClickable = true
        }
        requireView().findViewById<com.mukesh.OtpView>(R.id.otpPin).setOnClickListener(this)
        requireView().findViewById<com.mukesh.OtpView>(R.id.otpPin).setOnLongClickListener(this)
        requireView().findViewById<com.mukesh.OtpView>(R.id.otpPin).setOtpCompletionListener(this)
        requireView().findViewById<com.mukesh.OtpView>(R.id.otpPin).addTextChangedListener(PinTextWatcher(this))

        val args: CodeConfirmationFragmentArgs by navArgs()
        (presenter as CodeConfirmationPresenter).apply {
            username = args.username
            args.name?.let { arg -> name = arg }
            args.password?.let {arg -> code = arg }
            args.signUpToken?.let {arg -> signUpToken = arg}
            secureBackup = args.isSecureBackup
            // This call comes after the fields above are set, so it sees this screen's username,
            // token and backup flag.
            handleUserStatus(args.userStatus, true)
        }

    }

    /**
     * Only clears the pin field. A tap on the pin and close() reuse it for the same reset.
     */
    override fun showServerError() {
        val otpView = requireView().findViewById<com.mukesh.OtpView>(R.id.otpPin)
        otpView.text = null
    }

    override fun openWelcomeScreen() {
        findNavController().navigate(R.id.openWelcomScreen, Bundle())
    }

    override fun setCodeText(code: String) {
        val otpView = requireView().findViewById<com.mukesh.OtpView>(R.id.otpPin)
        otpView.setText(editableFactory.newEditable(code))
    }


    /**
     * The model pairs the presenter's username with the completed pin; the result goes to
     * MfaCallback.
     */
    override fun onOtpCompleted(otp: String) {
        (presenter as CodeConfirmationPresenter).apply {
            runWhenViewAttached(HideVerifyLoadingAction(this))
            val accountModel = AccountVerifyModel(username, otp)
            verifyUseCase.execute(MfaCallback(),
                VerifyAccountUseCase.Params(accountModel, signUpToken))
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Tapping the pin wipes whatever was typed, so the code is entered again from scratch.
            R.id.otpPin -> {
                showServerError()
            }
            R.id.tvConfirmationResendCode -> {
                (presenter as CodeConfirmationPresenter).apply {
                    runWhenViewAttached(VerifyCloseAction(this))
                    verifyResendUseCase.execute(ResendCallback(), ResendVerificationUseCase.Params(username, signUpToken))
                }
            }
        }
    }

    // Offers to paste a code found in the clipboard as text or HTML.
    @Suppress("NewApi")
    override fun onLongClick(view: View?): Boolean {

        val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val presenter = presenter as CodeConfirmationPresenter

        clipboard.primaryClip?.let {
            val isText = clipboard.primaryClipDescription?.hasMimeType(MIMETYPE_TEXT_PLAIN) ?: false
            val isHtml = clipboard.primaryClipDescription?.hasMimeType(MIMETYPE_TEXT_HTML) ?: false
            // Only the first clip item is read, and only when it is plain text or HTML; anything
            // else yields an empty string, so no dialog appears.
            val text = if (!isText && !isHtml) {
                ""
            } else {
                it.getItemAt(0).text.toString()
            }
            // Whitespace-only clips are ignored; the paste itself waits for the user to confirm in
            // the dialog.
            if(text.trimmed().isNotEmpty()) {
                val res = App.instance.resources
                val title = res.getString(R.string.verification_code_dialog_title)
                val message = res.getString(R.string.paste_otp_code_message)
                (presenter.view as CodeConfirmationView?)?.showDialog(title, message, null,
                    CopyCodeAction(text, presenter, clipboard), CancelDialogAction)
            }
        }

        // The long press is always consumed, even when nothing is offered.
        return true
    }


    /** Run before a resend (VerifyCloseAction): the code typed so far is dropped; the page stays for the new one. */
    override fun close() {
        hideKeyboard()
        showServerError()
    }

    override fun createPresenter(): BasePresenter =
        CodeConfirmationPresenter()

    override fun getLayoutId(): Int = R.layout.fragment_code_confirmation

    /**
     * enable=true means resending is allowed: the blocked message hides, the resend label shows,
     * is enabled and turns primary-coloured. enable=false reverses all of these.
     */
    fun showBlockedState(enable: Boolean) {
        view?.findViewById<MaterialTextView>(R.id.tvBlockedMessage)?.let {
            it.visibility = if (enable) View.GONE else View.VISIBLE
        }
        view?.findViewById<MaterialTextView>(R.id.tvConfirmationResendCode)?.let {
            it.visibility = if (enable.not()) View.GONE else View.VISIBLE
        }
        view?.findViewById<MaterialTextView>(R.id.tvConfirmationReceiveCode)?.let {
            // The receive-code label mirrors the resend label's visibility and falls back to GONE
            // when that label cannot be found.
            it.visibility = view?.findViewById<MaterialTextView>(R.id.tvConfirmationResendCode)?.visibility?: View.GONE
        }
        view?.findViewById<MaterialTextView>(R.id.tvConfirmationResendCode)?.let {
            it.isEnabled = enable
        }
        view?.findViewById<MaterialTextView>(R.id.tvConfirmationResendCode)?.let {
            it.setTextColor(if(enable) resources.getColor(R.color.colorPrimary, activity?.theme) else resources.getColor(R.color.grey_cc5, activity?.theme))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops further ticks from updating the views of a destroyed fragment.
        countDownTimer?.cancel()
        countDownTimer = null
    }

    /**
     * interval is in seconds. For interval=90 the timer runs 90000 ms with 1000 ms ticks; a tick
     * at 89500 ms left shows 89 seconds, formatted with the plurals given.
     */
    override fun showResendCountdown(interval: Int) {
        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer((interval * 1000).toLong(), 1000) {
            override fun onFinish() {
                showBlockedState(true)
                countDownTimer = null
            }

            override fun onTick(millisUntilFinished: Long) {
                val seconds = millisUntilFinished / 1000
                val hs = resources.getString(R.string.security_code_sent_retry_after)
                // Once under a second remains, seconds becomes 0, so the wait ends here without
                // waiting for onFinish.
                if(seconds.toInt() > 0) {
                    view?.findViewById<MaterialTextView>(R.id.tvBlockedMessage)?.let {
                        it.text = String.format(hs, seconds.toInt().formatDuration(
                            R.plurals.hours_plural,
                            R.plurals.minutes_plurals,
                            R.plurals.seconds_plurals)
                        )
                    }
                } else {
                    countDownTimer?.cancel()
                    showBlockedState(true)
                    countDownTimer = null
                }
            }
        }
        // With interval 0 or less, a timer is built but never started, and the blocked state stays
        // as it was.
        if(interval > 0) {

            showBlockedState(false)
            countDownTimer?.start()
        }
    }

}
