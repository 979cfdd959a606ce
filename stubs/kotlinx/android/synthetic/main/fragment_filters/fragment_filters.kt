// Replaces the view accessors that the Kotlin Android Extensions plugin (kotlinx.android.synthetic,
// Gradle only) generated for layout fragment_filters: plain findViewById lookups, one per view the code uses.
package kotlinx.android.synthetic.main.fragment_filters

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.ui.view.spinner.TreasureSpinnerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox

/**
 * Every access searches the view again, and requireView throws when the fragment has no view.
 * Kotlin Android Extensions caches each view it finds and gives null instead.
 */
val Fragment.cbEncrypted: MaterialCheckBox
    get() = requireView().findViewById(R.id.cbEncrypted)

val Fragment.cbFavorites: MaterialCheckBox
    get() = requireView().findViewById(R.id.cbFavorites)

val Fragment.cbShared: MaterialCheckBox
    get() = requireView().findViewById(R.id.cbShared)

val Fragment.cbTrash: MaterialCheckBox
    get() = requireView().findViewById(R.id.cbTrash)

val Fragment.sMimeType: TreasureSpinnerView
    get() = requireView().findViewById(R.id.sMimeType)

val Fragment.sFileSize: TreasureSpinnerView
    get() = requireView().findViewById(R.id.sFileSize)

val Fragment.sDateModified: TreasureSpinnerView
    get() = requireView().findViewById(R.id.sDateModified)

val Fragment.ivBack: AppCompatImageView
    get() = requireView().findViewById(R.id.ivBack)

val Fragment.bClear: MaterialButton
    get() = requireView().findViewById(R.id.bClear)

val Fragment.bApply: MaterialButton
    get() = requireView().findViewById(R.id.bApply)
