// Replaces the view accessors that Kotlin Android Extensions generated for layout fragment_totp_confirmation
// (the plugin has no Maven build): each one looks its view up by id.
package kotlinx.android.synthetic.main.fragment_totp_confirmation

import androidx.fragment.app.Fragment
import cloud.elnovik.treasure.R
import com.mukesh.OtpView

val Fragment.otpPin: OtpView
    get() = requireView().findViewById(R.id.otpPin)
