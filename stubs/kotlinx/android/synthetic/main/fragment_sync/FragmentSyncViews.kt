// Replaces the view accessors that Kotlin Android Extensions generated for layout fragment_sync
// (the plugin has no Maven build): each one looks its view up by id.
package kotlinx.android.synthetic.main.fragment_sync

import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import cloud.elnovik.treasure.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textview.MaterialTextView

val Fragment.bAdditionalFolders: MaterialButton
    get() = requireView().findViewById(R.id.bAdditionalFolders)

val Fragment.progressSync: ProgressBar
    get() = requireView().findViewById(R.id.progressSync)

val Fragment.swAllowCellular: SwitchMaterial
    get() = requireView().findViewById(R.id.swAllowCellular)

val Fragment.swSync: SwitchMaterial
    get() = requireView().findViewById(R.id.swSync)

val Fragment.tvLocation: MaterialTextView
    get() = requireView().findViewById(R.id.tvLocation)

val Fragment.tvProgressSync: MaterialTextView
    get() = requireView().findViewById(R.id.tvProgressSync)

val Fragment.tvTitleProgressSync: MaterialTextView
    get() = requireView().findViewById(R.id.tvTitleProgressSync)
