// Replaces the view accessors that Kotlin Android Extensions generated for layout fragment_change_password
// (the plugin has no Maven build): each one looks its view up by id.
package kotlinx.android.synthetic.main.fragment_change_password

import androidx.fragment.app.Fragment
import cloud.elnovik.treasure.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

val Fragment.bCancel: MaterialButton
    get() = requireView().findViewById(R.id.bCancel)

val Fragment.bChangePassword: MaterialButton
    get() = requireView().findViewById(R.id.bChangePassword)

val Fragment.etConfirmPassword: TextInputEditText
    get() = requireView().findViewById(R.id.etConfirmPassword)

val Fragment.etNewPassword: TextInputEditText
    get() = requireView().findViewById(R.id.etNewPassword)

val Fragment.etOldPassword: TextInputEditText
    get() = requireView().findViewById(R.id.etOldPassword)

val Fragment.ilConfirmPassword: TextInputLayout
    get() = requireView().findViewById(R.id.ilConfirmPassword)

val Fragment.ilNewPassword: TextInputLayout
    get() = requireView().findViewById(R.id.ilNewPassword)

val Fragment.ilOldPassword: TextInputLayout
    get() = requireView().findViewById(R.id.ilOldPassword)
