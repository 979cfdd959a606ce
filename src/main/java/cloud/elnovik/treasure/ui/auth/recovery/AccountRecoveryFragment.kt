/*
 * Lets a user enter an email to recover an account. The Continue click checks the presenter's
 * password value and reports the outcome through EmailValidationAction codes. For a valid address
 * it also starts the find-user use case with the presenter's AccountRecoveryCallback. setPassword
 * shows a single AccountRecoveryDialog carrying the email, and dismissing that dialog moves to
 * sign-in. The legal sentence below the form gets three clickable spans that are built with this
 * fragment, and openTerms, openPrivacy and openAboutUs each open a URL from string resources.
 */
package cloud.elnovik.treasure.ui.auth.recovery

import unnamed.EmailValidationAction
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.navigation.fragment.findNavController
import app.auth.usecase.FindUserByEmailUseCase
import app.signin.presenter.BaseFragment
import app.signin.presenter.BasePresenter
import app.auth.recovery.AboutUsSpan
import app.auth.recovery.AccountRecoveryPresenter
import app.auth.recovery.AccountRecoveryView
import app.auth.recovery.HideProgressAction
import app.auth.recovery.PasswordTextWatcher
import app.auth.recovery.RecoveryHelpSpan
import app.auth.recovery.RecoverySpan
import cloud.elnovik.treasure.ui.auth.recovery.dialog.AccountRecoveryDialog
import cloud.elnovik.treasure.ui.auth.recovery.dialog.AccountRecoveryListener
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.ui.auth.AuthActivity
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.textview.MaterialTextView
import app.signin.presenter.extensions.setClickableSpan

class AccountRecoveryFragment : BaseFragment(), AccountRecoveryView, AccountRecoveryListener, View.OnClickListener {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Outside AuthActivity the header is left alone. updateHeader may return null, and in that
        // case showSignInOnly is skipped.
        if (activity is AuthActivity) {
            val auth = activity as AuthActivity
            val viewController = auth.updateHeader(this)

            viewController?.showSignInOnly()
        }

        requireView().findViewById<TextInputEditText>(R.id.etEmail).addTextChangedListener(PasswordTextWatcher(this))

        if (context != null) {
            val context = requireContext()
            val TERMS_CONDITIONS_MIN = context.getString(R.string.terms_and_conditions_min)
            val TERMS_AND_CONDITIONS = context.getString(R.string.terms_and_conditions)
            // Each span range comes from finding a link phrase inside the full sentence. For
            // example, a phrase found at index 20 with length 18 gets the range 20 until 38. Each
            // phrase must occur in the sentence for its range to start at zero or above.
            val termsStart = TERMS_CONDITIONS_MIN.indexOf(TERMS_AND_CONDITIONS)
            val privacyPolicy = context.getString(R.string.privacy_policy)
            val privacyStart = TERMS_CONDITIONS_MIN.indexOf(privacyPolicy)
            val aboutUs = context.getString(R.string.auth_about)
            val aboutUsStart = TERMS_CONDITIONS_MIN.indexOf(aboutUs)
            var spanTermsAndCondition = RecoverySpan(context, this)
            var spanPrivacyPolicy = RecoveryHelpSpan(context, this)
            var spanAboutUs = AboutUsSpan(context, this)
            var spanText = SpannableString(TERMS_CONDITIONS_MIN)
            spanText = spanText.setClickableSpan(spanTermsAndCondition, termsStart, termsStart + TERMS_AND_CONDITIONS.length).setClickableSpan(spanPrivacyPolicy, privacyStart, privacyStart + privacyPolicy.length).setClickableSpan(spanAboutUs, aboutUsStart, aboutUsStart + aboutUs.length)
            requireView().findViewById<MaterialTextView>(R.id.tvTermsConditions).text = spanText
            // LinkMovementMethod lets taps on the text reach the clickable spans.
            requireView().findViewById<MaterialTextView>(R.id.tvTermsConditions).movementMethod = LinkMovementMethod.getInstance()

        }

        requireView().findViewById<MaterialButton>(R.id.bContinue).setOnClickListener(this)
    }

    override fun setPassword(email: String?) {
        // The tag lookup stops repeated calls from stacking a second dialog while one is still
        // attached.
        if (childFragmentManager.findFragmentByTag(AccountRecoveryDialog::class.java.getSimpleName()) == null) {
            val dialog = AccountRecoveryDialog()
            var bundle = Bundle()
            // The email reaches the dialog under the arg_email key, and a null email is stored as
            // a null string.
            bundle.putString("arg_email",email)
            dialog.arguments = bundle
            dialog.show(childFragmentManager, dialog?.javaClass?.getSimpleName())
        }
    }

    override fun createPresenter(): BasePresenter {
        return AccountRecoveryPresenter()
    }

    fun openUrl(urlString: String?) {
        // The handler is whatever activity answers ACTION_VIEW for the parsed URI, and the string
        // is parsed exactly as given.
        var intent = Intent(Intent.ACTION_VIEW)
        var uri = Uri.parse(urlString);
        intent.setData(uri)
        startActivity(intent)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_account_recovery
    }

    override fun showMessage(error: Boolean, value: Int) {
        // A false flag, or a missing context, clears the field error. Otherwise value is read as a
        // string resource id.
        requireView().findViewById<TextInputLayout>(R.id.ilEmail).error = if (error && context != null) requireContext().getString(value) else null
    }

    override fun onRecoveryDismissed() {
        findNavController().navigate(R.id.signInFragment)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvAboutTreasure -> {
                val presenter = presenter as AccountRecoveryPresenter
                presenter.runWhenViewAttached(HideProgressAction(presenter))
            }
            R.id.bContinue -> {
                var presenter = presenter as AccountRecoveryPresenter
                // Here the presenter's password field holds the entered address. Null and empty
                // both queue code 0, an address that fails isValidEmail queues code 1, and a valid
                // one queues code 2 before the lookup starts.
                if (presenter.password == null || presenter.password?.length == 0) {
                    presenter.runWhenViewAttached(EmailValidationAction(0, presenter))
                } else {
                    val email = presenter.password
                    if (email != null) {
                        if (!presenter.authConfirmationInteractor.isValidEmail(email)) {
                            presenter.runWhenViewAttached(EmailValidationAction(1, presenter))
                        } else {
                            presenter.runWhenViewAttached(EmailValidationAction(2, presenter))
                            // The lookup starts only after code 2 is queued, and each click passes
                            // a new AccountRecoveryCallback instance.
                            presenter.accountRecoveryUseCase.execute(presenter.AccountRecoveryCallback(), FindUserByEmailUseCase.Params(presenter.password!!))
                        }
                    }
                }
            }
        }
    }

    override fun openAboutUs() {
        openUrl(getString(R.string.about_us_uri))
    }

    override fun openPrivacy() {
        openUrl(getString(R.string.privacy_policy_uri))
    }

    override fun openTerms() {
        openUrl(getString(R.string.terms_conditions_uri))
    }
}
