// Replaces the view accessors that Kotlin Android Extensions generated for layout fragment_phone_confirmation
// (the plugin has no Maven build): each one looks its view up by id.
package kotlinx.android.synthetic.main.fragment_phone_confirmation

import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.ui.view.spinner.TreasureSpinnerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.textview.MaterialTextView

/**
 * Nothing is cached here: each accessor searches the fragment's view anew and throws when there is
 * none. Kotlin Android Extensions reuses cached views and returns null in that case.
 */
val Fragment.bContinue: MaterialButton
    get() = requireView().findViewById(R.id.bContinue)

val Fragment.bGoBack: MaterialButton
    get() = requireView().findViewById(R.id.bGoBack)

val Fragment.etCode: TextInputEditText
    get() = requireView().findViewById(R.id.etCode)

val Fragment.etPhoneNumber: TextInputEditText
    get() = requireView().findViewById(R.id.etPhoneNumber)

val Fragment.gResend: Group
    get() = requireView().findViewById(R.id.gResend)

val Fragment.gSecurityCode: Group
    get() = requireView().findViewById(R.id.gSecurityCode)

val Fragment.ilCode: TextInputLayout
    get() = requireView().findViewById(R.id.ilCode)

val Fragment.sCountryCode: TreasureSpinnerView
    get() = requireView().findViewById(R.id.sCountryCode)

val Fragment.tvReceiveCode: MaterialTextView
    get() = requireView().findViewById(R.id.tvReceiveCode)

val Fragment.tvResendBlockedMessage: MaterialTextView
    get() = requireView().findViewById(R.id.tvResendBlockedMessage)

val Fragment.tvResendCode: MaterialTextView
    get() = requireView().findViewById(R.id.tvResendCode)
