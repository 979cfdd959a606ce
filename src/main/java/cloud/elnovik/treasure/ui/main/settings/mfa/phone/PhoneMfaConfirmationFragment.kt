/*
 * Runs phone-based MFA setup: the user picks a country, enters a phone number, asks for an SMS
 * code, then enters the code to verify it. Clicks go to the presenter's use cases with callbacks
 * defined on the presenter, and UI changes are queued as actions through runWhenViewAttached. The
 * presenter's isCodeSent, phoneNumber and countyModel carry state from the send step to the verify
 * step, and countyModel must hold a country before an SMS can be requested. A CountDownTimer
 * blocks the resend link for a given number of seconds and is cancelled, with the presenter
 * detached, when the view is destroyed.
 */
package cloud.elnovik.treasure.ui.main.settings.mfa.phone

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.telephony.TelephonyManager
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import app.auth.mfa2.MfaSmsUseCase
import app.auth.mfa2.MfaVerifyUseCase
import app.signin.presenter.BaseFragment3
import app.signin.presenter.extensions.formatDuration
import app.signin.presenter.BaseView.Companion.setVisible
import app.spinner.ItemConsumer
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.auth.mfa.MfaAuthorizeModel
import cloud.elnovik.treasure.domain.model.auth.mfa.MfaSmsModel
import cloud.elnovik.treasure.domain.model.auth.mfa.MfaType
import cloud.elnovik.treasure.domain.model.settings.CountryModel
import cloud.elnovik.treasure.ui.main.settings.mfa.phone.presenter.CodeInvalidAction
import cloud.elnovik.treasure.ui.main.settings.mfa.phone.presenter.CodeLengthWatcher
import cloud.elnovik.treasure.ui.main.settings.mfa.phone.presenter.CodeSentAction
import cloud.elnovik.treasure.ui.main.settings.mfa.phone.presenter.CountriesLoadedAction
import cloud.elnovik.treasure.ui.main.settings.mfa.phone.presenter.ErrorClearWatcher
import cloud.elnovik.treasure.ui.main.settings.mfa.phone.presenter.HideProgressAction
import cloud.elnovik.treasure.ui.main.settings.mfa.phone.presenter.PhoneMfaConfirmationPresenter
import cloud.elnovik.treasure.ui.main.settings.mfa.phone.presenter.PhoneMfaConfirmationView
import cloud.elnovik.treasure.ui.main.settings.mfa.phone.presenter.SignUpErrorAction
import java.util.Locale
import kotlinx.android.synthetic.main.fragment_phone_confirmation.*
import unnamed.NumberRequirementLambda

class PhoneMfaConfirmationFragment : BaseFragment3<PhoneMfaConfirmationPresenter>(), PhoneMfaConfirmationView,
    ItemConsumer, View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.fragment_phone_confirmation
    }

    override fun createPresenter(): PhoneMfaConfirmationPresenter {
        return PhoneMfaConfirmationPresenter()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops any running countdown so onTick and onFinish no longer update this fragment's
        // views after the view is gone.
        countDownTimer?.cancel()
        presenter.detachView()
    }

    /**
     * The item must be a CountryModel, or the cast throws ClassCastException; it becomes the
     * country used for the SMS request.
     */
    override fun <T : Any?> accept(data: T) {
        presenter.countyModel = data as CountryModel
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        sCountryCode.setOnItemSelectedListener(this)
        // Two watchers are attached to the code field: this one tracks the code length, and the
        // later one clears the error.
        etCode.addTextChangedListener(CodeLengthWatcher(this))

        bContinue.setOnClickListener(this)
        bGoBack.setOnClickListener(this)
        tvResendCode.setOnClickListener(this)

        etCode.addTextChangedListener(ErrorClearWatcher(this))

        // The country list is read from the repository's single result before the action is
        // queued, so the action already holds the whole array.
        presenter.runWhenViewAttached(
            CountriesLoadedAction(
                presenter,
                presenter.getCountriesUseCase.repository.getCountries().blockingGet().toTypedArray()
            )
        )
    }

    override fun showCountries(countries: Array<CountryModel>) {
        sCountryCode.setItems(countries)

        val tm = requireContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // The network country ISO is upper-cased to match countryCode, so "de" becomes "DE".
        val countryCodeValue = tm.networkCountryIso.uppercase(Locale.getDefault())
        val countryModel = countries.find { it.countryCode == countryCodeValue }
        // If no country matches, find returns null, indexOf(null) gives -1, and the first entry is
        // selected instead.
        val countryCodeIndex = countries.indexOf(countryModel)
        if (countryCodeIndex != -1) {
            sCountryCode.setSelection(countryCodeIndex)
        } else {
            sCountryCode.setSelection(0)
        }
    }

    fun setCode(code: String) {
        etCode.setText(code)
    }

    override fun showCodeInvalid() {
        ilCode.error = getString(R.string.enter_code)
    }

    override fun showCodeEntry() {
        gSecurityCode.setVisible(true)
        gResend.setVisible(true)
        // Continue stays disabled until at least six characters are entered, and a null text
        // counts as length 0.
        bContinue.isEnabled = etCode.text?.length ?: 0 >= 6
        // Locking the number and country keeps the verify step tied to the number the SMS was sent
        // to.
        etPhoneNumber.isEnabled = false
        sCountryCode.isEnabled = false
        sCountryCode.isClickable = false
    }

    override fun showCodeSent() {
        etCode.setText(null)
    }

    override fun navigateNext() {
        // Pops back to securityFragment, which stays on the stack because inclusive is false.
        NavHostFragment.findNavController(this).popBackStack(R.id.securityFragment, false)
    }

    override fun showSignUpError() {
        NavHostFragment.findNavController(this).navigateUp()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.bContinue -> {
                val code = etCode.text.toString()
                val phoneNumber = etPhoneNumber.text.toString()
                // Until the SMS has been sent the button requests it; afterwards it verifies the entered code.
                if (!presenter.isCodeSent) {
                    // A number of three characters or fewer, such as "123", queues the requirement
                    // action with 0 and sends nothing; "1234" queues it with 1 and sends the SMS.
                    if (phoneNumber.length <= 3) {
                        presenter.runWhenViewAttached(NumberRequirementLambda(0, presenter))
                    } else {
                        presenter.runWhenViewAttached(NumberRequirementLambda(1, presenter))
                        presenter.phoneNumber = phoneNumber
                        // Throws NullPointerException if no country has been accepted yet.
                        val smsModel = MfaSmsModel(presenter.countyModel!!.code, phoneNumber)
                        presenter.mfaSmsUseCase.execute(presenter.SmsSentCallback(), MfaSmsUseCase.Params(smsModel))
                    }
                } else if (code.isEmpty()) {
                    presenter.runWhenViewAttached(CodeInvalidAction(presenter))
                } else {
                    presenter.runWhenViewAttached(HideProgressAction(presenter))
                    // The MFA type is the lowercase enum name, so SMS becomes "sms". The number
                    // comes from the send step, not from the field.
                    val authorizeModel = MfaAuthorizeModel(
                        MfaType.SMS.name.lowercase(Locale.getDefault()),
                        code,
                        presenter.phoneNumber
                    )
                    presenter.mfaVerifyUseCase.execute(
                        presenter.AuthorizeCallback(),
                        MfaVerifyUseCase.Params(authorizeModel)
                    )
                }
            }

            R.id.bGoBack -> {
                presenter.runWhenViewAttached(SignUpErrorAction(presenter))
            }

            R.id.tvResendCode -> {
                hideKeyboard()
                presenter.runWhenViewAttached(CodeSentAction(presenter))
                // The resend request takes no parameters and reports back through
                // SendCodeCallback.
                presenter.mfaSendUseCase.execute(presenter.SendCodeCallback(), null)
            }
        }
    }

    /**
     * Holds the running countdown; startResendTimer replaces it, onFinish clears it, and
     * onDestroyView cancels it.
     */
    private var countDownTimer: CountDownTimer? = null

    override fun startResendTimer(seconds: Int) {
        gSecurityCode.visibility = View.VISIBLE
        // Cancels an earlier countdown first, so two timers never update the resend text at the
        // same time.
        countDownTimer?.cancel()
        // Takes seconds in milliseconds with a one-second tick, so 90 seconds becomes 90000 ms.
        countDownTimer = object : CountDownTimer((seconds * 1000).toLong(), 1000L) {
            override fun onFinish() {
                updateResendState(true)
                // Clearing the reference makes the later cancel in onDestroyView do nothing once the
                // countdown has finished.
                countDownTimer = null
            }

            override fun onTick(millisUntilFinished: Long) {
                // Integer division rounds down, so 59999 ms shows as 59 seconds.
                val remainingSeconds = (millisUntilFinished / 1000).toInt()
                val text = resources.getString(R.string.security_code_sent_retry_after)
                tvResendBlockedMessage?.text =
                    if (remainingSeconds > 0) {
                        String.format(
                            text,
                            remainingSeconds.formatDuration(
                                R.plurals.hours_plural,
                                R.plurals.minutes_plurals,
                                R.plurals.seconds_plurals
                            )
                        )
                    } else {
                        ""
                    }
            }
        }
        // A value of zero or less leaves the timer unstarted and the resend controls as they were.
        if (seconds > 0) {
            updateResendState(false)
            countDownTimer?.start()
        }
    }

    fun updateResendState(isEnabled: Boolean) {
        // Skips every update when the view lookup returns null, as it can after the view is
        // destroyed.
        tvResendCode?.let {
            tvResendBlockedMessage.visibility =
                if (isEnabled) View.GONE else View.VISIBLE
            tvReceiveCode.visibility =
                if (isEnabled) View.VISIBLE else View.GONE
            // The resend link uses the same visibility as the receive-code text, so both show or
            // hide together.
            tvResendCode.visibility =
                tvReceiveCode.visibility
            tvResendCode.isEnabled = isEnabled
            val color = if (isEnabled) {
                resources.getColor(R.color.colorPrimary, activity?.theme)
            } else {
                resources.getColor(R.color.grey_cc5, activity?.theme)
            }
            tvResendCode.setTextColor(color)
        }
    }
}
