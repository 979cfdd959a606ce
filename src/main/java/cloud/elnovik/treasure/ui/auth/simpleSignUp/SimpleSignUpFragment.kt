/*
 * Runs a sign-up form: it attaches text watchers to the email, name, password and confirm-password
 * fields, builds tappable spans in the backup and terms texts, and routes taps to a
 * SignUpPresenter made by createPresenter. The presenter keeps the form state (email, password,
 * confirmPassword, secureBackup) and calls back through the SignUpView methods here to set field
 * errors, toggle the match group, show the reminder dialog or navigate to code confirmation. Every
 * view lookup goes through requireView, so these callbacks throw if they run while the fragment
 * has no view.
 */
package cloud.elnovik.treasure.ui.auth.simpleSignUp

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ImageSpan
import android.view.View
import android.widget.CompoundButton
import androidx.constraintlayout.widget.Group
import androidx.navigation.fragment.findNavController
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.auth.UserStatus
import cloud.elnovik.treasure.ui.auth.AuthActivity
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.textview.MaterialTextView
import app.auth.signup.AboutSpan
import app.auth.signup.ConfirmPasswordTextWatcher
import app.auth.signup.LoginLinkSpan
import app.auth.signup.NameWatcher
import app.auth.signup.OpenCodeConfirm
import app.auth.signup.PasswordStrengthWatcher
import app.auth.signup.EmailWatcher
import app.auth.signup.PrivacySpan
import app.auth.signup.ShowEmptyErrorAction
import app.auth.signup.SignUpPresenter
import app.auth.signup.SignUpView
import app.auth.signup.TermsSpan
import app.signin.presenter.BaseFragment
import app.signin.presenter.BasePresenter
import app.signin.presenter.extensions.setClickableSpan
import app.signin.presenter.BaseView.Companion.setVisible
import app.ui.auth.security.dialog.OnReminderDialogListener
import app.ui.auth.security.dialog.ReminderDialog
import unnamed.EmailValidationLambda
import unnamed.PasswordValidationLambda

/**
 * The fragment registers itself as the check listener of cbAllowBackup and the click listener of
 * bSimpleSignUp and tvTerms, and hands itself to each watcher and span it creates.
 */
class SimpleSignUpFragment: BaseFragment(), SignUpView,
    CompoundButton.OnCheckedChangeListener, View.OnClickListener,
    OnReminderDialogListener {

    override fun getLayoutId(): Int = R.layout.fragment_simple_sign_up

    /**
     * Calls signUp directly, without the email, password and backup checks that onClick runs
     * first.
     */
    override fun onFinish() {
        (presenter as SignUpPresenter).signUp()
    }

    override fun createPresenter(): BasePresenter = SignUpPresenter()

    /**
     * Keeps the presenter's secureBackup equal to the checkbox, which onClick reads to choose
     * between signUp and EmailValidationLambda(2).
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        (presenter as SignUpPresenter).secureBackup = isChecked
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? AuthActivity)?.updateHeader(this)?.showSignInOnly()

        requireView().findViewById<TextInputEditText>(R.id.etSignUpEmail).addTextChangedListener(
            EmailWatcher(this)
        )

        requireView().findViewById<TextInputEditText>(R.id.etName).addTextChangedListener(
            NameWatcher(this)
        )

        requireView().findViewById<TextInputEditText>(R.id.etPassword).addTextChangedListener(
            PasswordStrengthWatcher(this)
        )

        requireView().findViewById<TextInputEditText>(R.id.etConfirmPassword).addTextChangedListener(
            ConfirmPasswordTextWatcher(this)
        )

        (presenter as SignUpPresenter).secureBackup =
            requireView().findViewById<MaterialCheckBox>(R.id.cbAllowBackup).isChecked

        // The presenter is seeded from the checkbox's current state before the listener is
        // attached, because the listener fires only on later changes, so an initially checked box
        // would otherwise never reach secureBackup.
        requireView().findViewById<MaterialCheckBox>(R.id.cbAllowBackup)
            .setOnCheckedChangeListener(this)

        requireView().findViewById<MaterialButton>(R.id.bSimpleSignUp).setOnClickListener(this)

        // tvTerms
        requireView().findViewById<MaterialTextView>(R.id.tvTerms).setOnClickListener(this)

        // allow backup
        context?.let {
            val allowBackup = it.getString(R.string.auth_allow_backup)
            val loginLinkSpan = LoginLinkSpan(this)
            // The string must not be empty: with length 0 both spans would start at index -1,
            // which setSpan rejects.
            val spannable = SpannableString(allowBackup)
            // info icon on the last character, which is also made clickable
            spannable.setSpan(
                ImageSpan(it, R.drawable.ic_info),
                allowBackup.length - 1, allowBackup.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // The clickable span covers the same last character as the icon, e.g. a 12-character
            // string gets both spans on range 11 to 12.
            val tvAllowBackup = spannable.setClickableSpan(
                loginLinkSpan,
                spannable.length - 1, spannable.length
            )
            requireView().findViewById<MaterialTextView>(R.id.tvAllowBackup).also {
                it.text = tvAllowBackup
                // Without LinkMovementMethod the TextView does not pass taps to clickable spans.
                it.movementMethod = LinkMovementMethod.getInstance()
            }
        }

        // tvTerms
        context?.let {
            val terms = it.getString(R.string.terms_and_conditions_min)
            val tc = it.getString(R.string.terms_and_conditions)
            val tcIndex = terms.indexOf(tc)
            val pp = it.getString(R.string.privacy_policy)
            val ppIndex = terms.indexOf(pp)
            val ia = it.getString(R.string.auth_about)
            val iaIndex = terms.indexOf(ia)
            val termsSpan = TermsSpan(it, this)
            val privacySpan = PrivacySpan(it, this)
            val aboutSpan = AboutSpan(it, this)
            val tvTerms = SpannableString(terms)
                .setClickableSpan(termsSpan, tcIndex, tcIndex + tc.length)
                .setClickableSpan(privacySpan, ppIndex, ppIndex + pp.length)
                .setClickableSpan(aboutSpan, iaIndex, iaIndex + ia.length)
            requireView().findViewById<MaterialTextView>(R.id.tvTerms).also {
                it.text = tvTerms
                it.movementMethod = LinkMovementMethod.getInstance()
            }
        }
    }

    override fun showFieldError(isError: Boolean, messageResId: Int) {
        // The error always goes on the email layout; if context is null, getString is skipped and
        // the error is cleared even when isError is true.
        requireView().findViewById<TextInputLayout>(R.id.ilSignUpEmail).error =
            if (isError) context?.getString(messageResId)
            else null
    }

    override fun showNetworkError() {
        // The tag lookup prevents stacking a second reminder dialog when several network errors
        // arrive while one is already shown.
        if (childFragmentManager.findFragmentByTag(ReminderDialog::class.java.simpleName) == null) {
            ReminderDialog(R.string.auth_continue).show(
                childFragmentManager, ReminderDialog::class.java.simpleName
            )
        }
    }

    /**
     * Shows [message] as the password field error, or clears the error when it is null
     *
     * @param message string resource id of the error
     */
    override fun showErrorMessage(message: Int?) {
        if (message != null) {
            requireView().findViewById<TextInputLayout>(R.id.ilPassword).error =
                context?.getString(message)
        } else {
            requireView().findViewById<TextInputLayout>(R.id.ilPassword).error = null
        }
    }

    /**
     * Shows or hides the passwords match group
     *
     * @param show to show or hide
     */
    override fun setPasswordsMatch(show: Boolean) {
        requireView().findViewById<Group>(R.id.gMatch).setVisible(show)
    }

    /**
     * Show password mismatch error on the confirm password field
     *
     * @param showErrorMessage to show or hide
     */
    override fun setLoading(showErrorMessage: Boolean) {
        requireView().findViewById<TextInputLayout>(R.id.ilConfirmPassword).error =
            if (showErrorMessage) context?.getString(R.string.passwords_do_not_match) else null
    }

    override fun navigateToConfirm(
        username: String,
        name: String,
        password: String,
        userStatus: UserStatus,
        allowBackup: Boolean,
        token: String
    ) {
        // The positional order here differs from this method's parameter order, with password
        // placed before name. Keep it matched to OpenCodeConfirm when either one changes.
        findNavController().navigate(
            OpenCodeConfirm(
                username,
                userStatus,
                password,
                name,
                allowBackup,
                token
            )
        )
    }

    /**
     * Uri.parse does no validation; the URL goes to whatever activity resolves ACTION_VIEW for it.
     */
    fun openUrl(url: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        startActivity(intent)
    }

    override fun onClick(view: View) {
        // Only bSimpleSignUp has a branch; clicks from other ids, tvTerms included, fall through
        // with no action.
        when (view.id) {
            R.id.bSimpleSignUp -> {
                val signUpPresenter = presenter as SignUpPresenter
                // Stays false unless every password check below passes, so any earlier failure
                // blocks sign-up.
                var isValid = false
                // Validation reads the values held by the presenter rather than the text fields,
                // so it sees whatever last set them.
                val email = signUpPresenter.email
                // Email checks come first; an empty or invalid email queues its action and ends
                // the click without reaching the password checks.
                if (email.isNullOrEmpty()) {
                    signUpPresenter.runWhenViewAttached(EmailValidationLambda(0, signUpPresenter))
                } else if (!signUpPresenter.authConfirmationInteractor.isValidEmail(email)) {
                    signUpPresenter.runWhenViewAttached(EmailValidationLambda(1, signUpPresenter))
                } else {
                    val isPasswordFilled = if (signUpPresenter.password.isNullOrEmpty()) {
                        signUpPresenter.runWhenViewAttached(ShowEmptyErrorAction(signUpPresenter))
                        false
                    } else {
                        // Called directly rather than through runWhenViewAttached, so nothing is
                        // cleared when the view is null.
                        signUpPresenter.view?.showErrorMessage(null)
                        true
                    }
                    // password checks run only when both email and password are set
                    if (isPasswordFilled &&
                        arrayOf(signUpPresenter.email, signUpPresenter.password).all { it != null }
                    ) {
                        // Checks run in order and the first failure wins, so one click queues at
                        // most one password action; e.g. a valid email with password "abc" that
                        // fails isValidPassword queues PasswordValidationLambda(0) and leaves
                        // isValid false.
                        isValid = when {
                            !signUpPresenter.authConfirmationInteractor.isValidPassword(signUpPresenter.password ?: "") -> {
                                signUpPresenter.runWhenViewAttached(PasswordValidationLambda(0, signUpPresenter))
                                false
                            }
                            !signUpPresenter.authConfirmationInteractor.isStrongPassword(signUpPresenter.password ?: "") -> {
                                signUpPresenter.runWhenViewAttached(PasswordValidationLambda(1, signUpPresenter))
                                false
                            }
                            signUpPresenter.password != signUpPresenter.confirmPassword -> {
                                signUpPresenter.runWhenViewAttached(PasswordValidationLambda(2, signUpPresenter))
                                false
                            }
                            else -> true
                        }
                    }
                    // With every check passed, an unchecked backup box queues
                    // EmailValidationLambda(2) instead of signing up; only a checked box calls
                    // signUp here.
                    if (isValid) {
                        if (!signUpPresenter.secureBackup) {
                            signUpPresenter.runWhenViewAttached(EmailValidationLambda(2, signUpPresenter))
                        } else {
                            signUpPresenter.signUp()
                        }
                    }
                }
            }
        }
    }
}
