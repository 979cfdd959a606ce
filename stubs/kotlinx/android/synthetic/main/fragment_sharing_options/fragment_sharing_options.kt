// Replaces the view accessors that the Kotlin Android Extensions plugin (kotlinx.android.synthetic,
// Gradle only) generated for layout fragment_sharing_options: plain findViewById lookups, one per view the code uses.
package kotlinx.android.synthetic.main.fragment_sharing_options

import android.widget.Button
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.ui.view.CheckableImageView
import cloud.elnovik.treasure.ui.view.ChipGroupEmails
import cloud.elnovik.treasure.ui.view.ShareChipView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textview.MaterialTextView

/**
 * Unlike the plugin's accessor, which caches each view per fragment and gives null when the
 * fragment has no view, this looks the view up again on every read, and requireView throws
 * IllegalStateException when there is no view.
 */
val Fragment.tvTitle: MaterialTextView
    get() = requireView().findViewById(R.id.tvTitle)

val Fragment.ivFileIconMultiple: AppCompatImageView
    get() = requireView().findViewById(R.id.ivFileIconMultiple)

val Fragment.rvSelectedItems: RecyclerView
    get() = requireView().findViewById(R.id.rvSelectedItems)

val Fragment.cbArrow: CheckableImageView
    get() = requireView().findViewById(R.id.cbArrow)

val Fragment.ivFolderContentIcon: AppCompatImageView
    get() = requireView().findViewById(R.id.ivFolderContentIcon)

val Fragment.tvContentName: MaterialTextView
    get() = requireView().findViewById(R.id.tvContentName)

val Fragment.bTopCancel: MaterialButton
    get() = requireView().findViewById(R.id.bTopCancel)

val Fragment.chipGroupEmails: ChipGroupEmails
    get() = requireView().findViewById(R.id.chipGroupEmails)

val Fragment.bShare: MaterialButton
    get() = requireView().findViewById(R.id.bShare)

val Fragment.rlShareIcon: ShareChipView
    get() = requireView().findViewById(R.id.rlShareIcon)

val Fragment.bExpireDate: Button
    get() = requireView().findViewById(R.id.bExpireDate)

val Fragment.bAdd: MaterialButton
    get() = requireView().findViewById(R.id.bAdd)

val Fragment.bGetLink: MaterialButton
    get() = requireView().findViewById(R.id.bGetLink)

val Fragment.bRemove: MaterialButton
    get() = requireView().findViewById(R.id.bRemove)

val Fragment.bCancel: MaterialButton
    get() = requireView().findViewById(R.id.bCancel)

val Fragment.etCustomNote: TextInputEditText
    get() = requireView().findViewById(R.id.etCustomNote)

val Fragment.etEmail: TextInputEditText
    get() = requireView().findViewById(R.id.etEmail)

val Fragment.tvCustomNoteCount: MaterialTextView
    get() = requireView().findViewById(R.id.tvCustomNoteCount)
