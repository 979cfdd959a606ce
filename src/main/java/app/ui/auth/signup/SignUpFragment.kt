/*
 * Sign-up screen that feeds the email field to SignUpViewModel through EmailTextWatcher, forwards
 * button and link taps to it, and carries out what it asks for, such as showing or clearing the
 * email error. createPresenter supplies the SignUpViewModel that every cast of presenter here and
 * in EmailTextWatcher depends on. Link taps go out to the view model and come back through the
 * SignUpView open methods, which turn a string resource into an ACTION_VIEW intent.
 */
package app.ui.auth.signup

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import app.signin.presenter.BaseFragment
import app.signin.presenter.BasePresenter
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.auth.UserStatus
import cloud.elnovik.treasure.ui.auth.AuthActivity
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.textview.MaterialTextView

class SignUpFragment : BaseFragment(), SignUpView, View.OnClickListener {

    override fun getLayoutId(): Int = R.layout.fragment_sign_up

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? AuthActivity)?.updateHeader(fragment = this)?.apply {
            showSignInOnly()
        }

        // Every edit of the email field is pushed to the view model, so sendOnSignUpUserEvent sees
        // the latest text.
        requireView().findViewById<TextInputEditText>(R.id.etSignUpEmail)
            .addTextChangedListener(
                EmailTextWatcher(fragment = this)
            )

        requireView().findViewById<MaterialButton>(R.id.bSignUp).setOnClickListener(this)
        requireView().findViewById<MaterialTextView>(R.id.tvTermsConditions).setOnClickListener(this)
        requireView().findViewById<MaterialTextView>(R.id.tvPrivacyPolicy).setOnClickListener(this)
        requireView().findViewById<MaterialTextView>(R.id.tvAboutTreasure).setOnClickListener(this)
    }


    override fun onClick(view: View) {
        when (view.id) {
            R.id.bSignUp -> {
                (presenter as SignUpViewModel).sendOnSignUpUserEvent()
            }

            R.id.tvTermsConditions -> (presenter as SignUpViewModel).onTermsConditionsClick()

            R.id.tvPrivacyPolicy -> (presenter as SignUpViewModel).onPrivacyPolicyClick()

            R.id.tvAboutTreasure -> (presenter as SignUpViewModel).onAboutTreasureClick()

            else -> {}
        }
    }

    override fun openTermsConditions() {
        val url: String = getString(R.string.terms_conditions_uri)
        openUrl(url)
    }

    override fun openPrivacyPolicy() {
        val url: String = getString(R.string.privacy_policy_uri)
        openUrl(url)
    }

    override fun openAboutUs() {
        val url: String = getString(R.string.about_us_uri)
        openUrl(url)
    }

    override fun onSignUpSuccess(username: String, userStatus: UserStatus) {
    }

    override fun showEmailError(show: Boolean, messageRes: Int) {
        // A null error clears the field's error text; messageRes is only read when show is true.
        requireView().findViewById<TextInputLayout>(R.id.ilSignUpEmail).error = if (show) context?.getString(messageRes) else null
    }

    override fun createPresenter(): BasePresenter = SignUpViewModel()

    private fun openUrl(url: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setData(Uri.parse(url))
        startActivity(intent)
    }

    companion object {
        const val DEFAULT_STATE = 0x0
    }

}
