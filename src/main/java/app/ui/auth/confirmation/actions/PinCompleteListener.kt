/*
 * Handles completion of OTP entry. It reads the PIN from the OTP view's text rather than from the
 * callback argument, and reads the remember choice from the checkbox. It then schedules an
 * MfaAuthorizeAction to run when the presenter's view is attached. If the presenter has no
 * mfaType, completion does nothing.
 */
package app.ui.auth.confirmation.actions

import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.ui.auth.confirmation.auth.AuthConfirmationFragment
import com.google.android.material.checkbox.MaterialCheckBox
import com.mukesh.OtpView
import com.mukesh.OnOtpCompletionListener

class PinCompleteListener(val fragment: AuthConfirmationFragment) : OnOtpCompletionListener {
    override fun onOtpCompleted(otp: String?) {
        val presenter = AuthConfirmationFragment.presenterOf(fragment)
        val otpPin = fragment.findCachedViewById(R.id.otpPin) as OtpView
        val pin = otpPin.text.toString()
        val cbRemember = fragment.findCachedViewById(R.id.cbRemember) as MaterialCheckBox
        val remember = cbRemember.isChecked
        val mfaType = presenter.mfaType
        if (mfaType != null) {
            presenter.runWhenViewAttached(
                    MfaAuthorizeAction(mfaType, presenter, pin, remember)
            )
        }
    }
}
