// Replaces the view accessors that Kotlin Android Extensions generated for layout fragment_disable_totp
// (the plugin has no Maven build): each one looks its view up by id.
package kotlinx.android.synthetic.main.fragment_disable_totp

import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import cloud.elnovik.treasure.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.textview.MaterialTextView

val Fragment.bCancel: MaterialButton
    get() = requireView().findViewById(R.id.bCancel)

val Fragment.bDisable: MaterialButton
    get() = requireView().findViewById(R.id.bDisable)

val Fragment.etCode: TextInputEditText
    get() = requireView().findViewById(R.id.etCode)

val Fragment.gResend: Group
    get() = requireView().findViewById(R.id.gResend)

val Fragment.ilCode: TextInputLayout
    get() = requireView().findViewById(R.id.ilCode)

val Fragment.tvResendCode: MaterialTextView
    get() = requireView().findViewById(R.id.tvResendCode)
