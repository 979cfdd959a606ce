// Replaces the view accessors that Kotlin Android Extensions generated for layout fragment_secrey_key
// (the plugin has no Maven build): each one looks its view up by id.
package kotlinx.android.synthetic.main.fragment_secrey_key

import androidx.fragment.app.Fragment
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.ui.view.RecoveryWordsView
import com.google.android.material.button.MaterialButton

val Fragment.bCopyKey: MaterialButton
    get() = requireView().findViewById(R.id.bCopyKey)

val Fragment.bNext: MaterialButton
    get() = requireView().findViewById(R.id.bNext)

val Fragment.vSecurityCode: RecoveryWordsView
    get() = requireView().findViewById(R.id.vSecurityCode)
