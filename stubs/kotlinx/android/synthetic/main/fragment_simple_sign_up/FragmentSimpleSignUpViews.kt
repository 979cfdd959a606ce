// Replaces the view accessors that Kotlin Android Extensions generated for layout fragment_simple_sign_up
// (the plugin has no Maven build): each one looks its view up by id.
package kotlinx.android.synthetic.main.fragment_simple_sign_up

import androidx.fragment.app.Fragment
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.ui.view.PasswordStrengthCheckView

val Fragment.vPasswordCheck: PasswordStrengthCheckView
    get() = requireView().findViewById(R.id.vPasswordCheck)
