// Replaces the view accessors that Kotlin Android Extensions generated for layout dialog_account_recovery
// (the plugin has no Maven build): each one looks its view up by id.
package kotlinx.android.synthetic.main.dialog_account_recovery

import androidx.fragment.app.Fragment
import cloud.elnovik.treasure.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView

val Fragment.tvOk: MaterialButton
    get() = requireView().findViewById(R.id.tvOk)

val Fragment.tvRecoveryDescription: MaterialTextView
    get() = requireView().findViewById(R.id.tvRecoveryDescription)
