/*
 * Lets the user choose SMS or authenticator-app (TOTP) two-factor verification and passes each
 * choice to a TwoFactorVerificationPresenter. Radio changes set the presenter's mfaType and queue
 * lambdas through runWhenViewAttached. The cancel and enable buttons queue further lambdas. The
 * presenter answers through the view methods, and navigateNext and showMessage move on in the
 * navigation graph. onViewCreated must copy the email from the navigation arguments into the
 * presenter before any of these handlers run.
 */
package cloud.elnovik.treasure.ui.main.settings.mfa

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.auth.mfa.verification.DisableResendLambda
import app.auth.mfa.verification.DisableVerifyAndResendLambda
import app.auth.mfa.verification.DisableVerifyLambda
import app.auth.mfa.verification.SetLoadingLambda
import app.auth.mfa.verification.SetLoadingStateLambda
import app.auth.mfa.verification.TwoFactorVerificationFragmentArgs
import app.auth.mfa.verification.TwoFactorVerificationPresenter
import app.auth.mfa.verification.TwoFactorVerificationView
import app.signin.presenter.BaseFragment
import app.signin.presenter.BasePresenter
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.auth.mfa.MfaType
import com.google.android.material.button.MaterialButton
import com.google.android.material.radiobutton.MaterialRadioButton
import unnamed.EmailUpdateLambda

/**
 * The class is the view, the radio listener and the click listener at once, so each handler
 * switches on the widget id. Every handler casts presenter to TwoFactorVerificationPresenter,
 * which works only because createPresenter returns that type.
 */
class TwoFactorVerificationFragment : BaseFragment(),
    TwoFactorVerificationView, CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * The presenter calls this to go to the phone MFA confirmation destination with an empty
     * argument bundle.
     */
    override fun navigateNext() {
        findNavController().navigate(
            R.id.openPhoneMfaConfirmation,
            bundleOf()
        )
    }

    /**
     * Navigates to the authenticator-app destination and passes the email under the key email,
     * which AuthenticatorAppFragment reads back as args.email.
     */
    override fun showMessage(email: String) {
        findNavController().navigate(
            R.id.openAuthenticatorApp,
            bundleOf("email" to email)
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<MaterialRadioButton>(R.id.rbSms)
            .setOnCheckedChangeListener(this)
        requireView().findViewById<MaterialRadioButton>(R.id.rbGoogle)
            .setOnCheckedChangeListener(this)

        requireView().findViewById<MaterialButton>(R.id.bEnableTwoFactorVerification)
            .setOnClickListener(this)
        requireView().findViewById<MaterialButton>(R.id.bCancel)
            .setOnClickListener(this)

        // Copies the email from the navigation arguments into the presenter, so it is there before
        // any radio or button handler queues a lambda.
        val args: TwoFactorVerificationFragmentArgs by navArgs()
        (presenter as TwoFactorVerificationPresenter).email = args.email
    }

    override fun setLoading(isLoading: Boolean) {
        requireView().findViewById<MaterialButton>(R.id.bEnableTwoFactorVerification)
            .isEnabled = isLoading
    }

    /**
     * Changing isChecked here fires onCheckedChanged whenever the state really changes, so a
     * change driven by the presenter also updates mfaType and queues the lambdas below.
     */
    override fun setVerifyEnabled(isEnabled: Boolean) {
        requireView().findViewById<MaterialRadioButton>(R.id.rbSms)
            .isChecked = isEnabled
    }

    override fun setResendEnabled(isEnabled: Boolean) {
        requireView().findViewById<MaterialRadioButton>(R.id.rbGoogle)
            .isChecked = isEnabled
    }

    /**
     * Each radio maps checked to its own type (SMS or TOTP) and unchecked to NONE. The disable
     * lambda is queued only when the radio becomes checked. The loading lambda is queued on both
     * transitions and carries the new checked value.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (buttonView.id) {
            R.id.rbSms -> {
                val verificationPresenter = presenter as TwoFactorVerificationPresenter
                if (isChecked) {
                    verificationPresenter.runWhenViewAttached(DisableResendLambda(verificationPresenter))
                }
                verificationPresenter.mfaType = if (isChecked) MfaType.SMS else MfaType.NONE
                verificationPresenter.runWhenViewAttached(SetLoadingStateLambda(verificationPresenter, isChecked))
            }
            R.id.rbGoogle -> {
                val verificationPresenter = presenter as TwoFactorVerificationPresenter
                if (isChecked) {
                    verificationPresenter.runWhenViewAttached(DisableVerifyLambda(verificationPresenter))
                }
                verificationPresenter.mfaType = if (isChecked) MfaType.TOTP else MfaType.NONE
                verificationPresenter.runWhenViewAttached(SetLoadingLambda(verificationPresenter, isChecked))
            }
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.bCancel -> {
                val verificationPresenter = presenter as TwoFactorVerificationPresenter
                // Cancel does no navigation of its own; it only queues the lambda that gets the
                // presenter.
                verificationPresenter.runWhenViewAttached(DisableVerifyAndResendLambda(verificationPresenter))
            }
            R.id.bEnableTwoFactorVerification -> {
                val verificationPresenter = presenter as TwoFactorVerificationPresenter
                // Chooses the EmailUpdateLambda argument from mfaType. SMS gives 0, while TOTP and
                // NONE both reach the else branch and give 1.
                if (verificationPresenter.mfaType == MfaType.SMS) {
                    verificationPresenter.runWhenViewAttached(EmailUpdateLambda(0, verificationPresenter))
                } else {
                    verificationPresenter.runWhenViewAttached(EmailUpdateLambda(1, verificationPresenter))
                }
            }
        }
    }

    /**
     * Factory for the presenter; every cast in this class depends on the concrete type returned
     * here.
     */
    override fun createPresenter(): BasePresenter {
        return TwoFactorVerificationPresenter()
    }

    override fun getLayoutId(): Int = R.layout.fragment_two_factor_verification
}
