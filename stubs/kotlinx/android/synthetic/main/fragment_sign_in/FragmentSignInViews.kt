// Replaces the view accessors that Kotlin Android Extensions generated for layout fragment_sign_in
// (the plugin has no Maven build): each one looks its view up by id.
package kotlinx.android.synthetic.main.fragment_sign_in

import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import cloud.elnovik.treasure.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.textview.MaterialTextView

/**
 * There is no cache here, so each read walks the view tree again. Before onCreateView or after
 * onDestroyView, requireView throws where the plugin's accessor gives null.
 */
val Fragment.bChange: MaterialButton
    get() = requireView().findViewById(R.id.bChange)

val Fragment.bFingerprint: MaterialButton
    get() = requireView().findViewById(R.id.bFingerprint)

val Fragment.bSignIn: MaterialButton
    get() = requireView().findViewById(R.id.bSignIn)

val Fragment.bSignUp: MaterialButton
    get() = requireView().findViewById(R.id.bSignUp)

val Fragment.etSignInEmail: TextInputEditText
    get() = requireView().findViewById(R.id.etSignInEmail)

val Fragment.etSignInPassword: TextInputEditText
    get() = requireView().findViewById(R.id.etSignInPassword)

val Fragment.gLastEmail: Group
    get() = requireView().findViewById(R.id.gLastEmail)

val Fragment.ilSignInEmail: TextInputLayout
    get() = requireView().findViewById(R.id.ilSignInEmail)

val Fragment.ilSignInPassword: TextInputLayout
    get() = requireView().findViewById(R.id.ilSignInPassword)

val Fragment.tvAboutTreasure: MaterialTextView
    get() = requireView().findViewById(R.id.tvAboutTreasure)

val Fragment.tvForgotPassword: MaterialTextView
    get() = requireView().findViewById(R.id.tvForgotPassword)

val Fragment.tvLastEmail: MaterialTextView
    get() = requireView().findViewById(R.id.tvLastEmail)

val Fragment.tvPrivacyPolicy: MaterialTextView
    get() = requireView().findViewById(R.id.tvPrivacyPolicy)

val Fragment.tvTermsConditions: MaterialTextView
    get() = requireView().findViewById(R.id.tvTermsConditions)
