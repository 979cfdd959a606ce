/*
 * Password setup screen: two text watchers push the password and confirmation into
 * PasswordSetupPresenter, which calls back through PasswordSetupView to show errors and the match
 * indicator. The backup checkbox is mirrored into the presenter's allowBackup and relabels the
 * continue button. Continue either submits at once when backup is allowed or, after validation,
 * shows ReminderDialog, and onFinish then submits. The presenter is cast to PasswordSetupPresenter
 * throughout, so createPresenter must keep returning that type.
 */
package app.auth.password

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ImageSpan
import android.view.View
import android.widget.CompoundButton
import androidx.constraintlayout.widget.Group
import app.signin.presenter.BaseFragment
import app.signin.presenter.BasePresenter
import app.signin.presenter.extensions.setClickableSpan
import app.signin.presenter.BaseView.Companion.setVisible
import app.ui.auth.security.dialog.OnReminderDialogListener
import app.ui.auth.security.dialog.ReminderDialog
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.ui.auth.AuthActivity
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.textview.MaterialTextView

class PasswordSetupFragment: BaseFragment(),
    PasswordSetupView,
    View.OnClickListener,
    CompoundButton.OnCheckedChangeListener,
    OnReminderDialogListener
{

    override fun createPresenter(): BasePresenter = PasswordSetupPresenter()

    override fun getLayoutId(): Int = R.layout.fragment_setup_password

    override fun showCredentials(username: String, password: String) {}

    override fun setMatchVisible(visible: Boolean) {
        requireView().findViewById<Group>(R.id.gMatch)?.apply {
            setVisible(visible)
        }
    }

    override fun setConfirmError(error: Boolean) {
        requireView().findViewById<TextInputLayout>(R.id.ilConfirmPassword)?.apply {
            // A null error clears the layout's error text, so passing false removes the mismatch
            // message.
            val errorStr = if (error) {
                this@PasswordSetupFragment.context?.getString(R.string.passwords_do_not_match)
            } else {
                null
            }
            setError(errorStr)
        }
    }

    override fun clearState() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? AuthActivity)?.updateHeader(this)?.apply {
            // Marks this as stage 1 in the auth header; skipped when the host is not an
            // AuthActivity.
            setStage(1)
        }

        requireView().findViewById<TextInputEditText>(R.id.etPassword)?.apply {
            addTextChangedListener(PasswordTextWatcher(this@PasswordSetupFragment))
        }

        requireView().findViewById<TextInputEditText>(R.id.etConfirmPassword)?.apply {
            addTextChangedListener(ConfirmPasswordTextWatcher(this@PasswordSetupFragment))
        }

        val presenter = presenter as PasswordSetupPresenter
        // Seeds allowBackup from the checkbox's initial state before the listener is attached,
        // since onCheckedChanged only fires on later changes.
        presenter.allowBackup = requireView().findViewById<MaterialCheckBox>(R.id.cbAllowBackup).isChecked
        requireView().findViewById<MaterialCheckBox>(R.id.cbAllowBackup).setOnCheckedChangeListener(this)

        requireView().findViewById<MaterialButton>(R.id.bContinue)?.setOnClickListener(this)

        context?.apply ctx@{
            val backupText = getString(R.string.auth_allow_backup)
            val span = BackupInfoSpan(this@PasswordSetupFragment)
            val spannable = SpannableString(backupText).apply {
                val infoSpan = ImageSpan(this@ctx, R.drawable.ic_info)
                // The info icon replaces the glyph of the last character, and the clickable span
                // below covers the same one-character range, so tapping the icon opens the
                // tooltip.
                setSpan(infoSpan, backupText.length - 1, backupText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            val setup = spannable.setClickableSpan(span, spannable.length - 1, spannable.length)

            requireView().findViewById<MaterialTextView>(R.id.tvAllowBackup)?.apply {
                text = setup
                // LinkMovementMethod lets the ClickableSpan receive taps.
                movementMethod = LinkMovementMethod.getInstance()
            }
        }
    }

    override fun onFinish() {
        with(presenter as PasswordSetupPresenter) {
            submit()
        }
    }

    override fun showFinishDialog() {
        // Looking up by tag first keeps repeated taps from stacking a second ReminderDialog.
        if (childFragmentManager.findFragmentByTag(ReminderDialog::class.java.simpleName) == null) {
            ReminderDialog(R.string.auth_continue).show(childFragmentManager, ReminderDialog::class.java.simpleName)
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.bContinue -> {
                with(presenter as PasswordSetupPresenter) {
                    // A null allowBackup also submits directly here, while submit itself sends
                    // null down the UpdateAccountDetailsUseCase path; submit runs its own presence
                    // and validation checks.
                    if (allowBackup != false) {
                        submit()
                        return
                    }

                    // Without backup, the reminder appears only when the password is present,
                    // valid and confirmed; the short-circuit means an empty field reports only the
                    // empty-value error.
                    if (isPasswordPresent() && validatePasswords()) {
                        runWhenViewAttached { this.view?.showFinishDialog() }
                    }
                }
            }
            else -> {}
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        (presenter as PasswordSetupPresenter).allowBackup = isChecked
        // Checked finishes registration straight away; unchecked leads to the reminder dialog,
        // hence the plain continue label.
        val titleRes = if (isChecked) {
            R.string.auth_finish_registration
        } else {
            R.string.auth_continue
        }
        requireView().findViewById<MaterialButton>(R.id.bContinue)?.setText(titleRes)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun setPasswordError(res: Int?) {
        requireView().findViewById<TextInputLayout>(R.id.ilPassword)?.apply {
            // A resource id shows its string as the error and null clears it; with no context the
            // value is null, which also clears it.
            res?.let { root ->
                val value = this@PasswordSetupFragment.context?.getString(root)
                setError(value)
            } ?: setError(null)
        }
    }


}
