// Replaces the view accessors that the Kotlin Android Extensions plugin (kotlinx.android.synthetic,
// Gradle only) generated for layout dialog_shared_members: plain findViewById lookups, one per view the code uses.
package kotlinx.android.synthetic.main.dialog_shared_members

import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import cloud.elnovik.treasure.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView

val Fragment.tvFileNameLabel: MaterialTextView
    get() = requireView().findViewById(R.id.tvFileNameLabel)

val Fragment.ivFileIcon: AppCompatImageView
    get() = requireView().findViewById(R.id.ivFileIcon)

val Fragment.bClose: MaterialButton
    get() = requireView().findViewById(R.id.bClose)

val Fragment.rvSharedMembers: RecyclerView
    get() = requireView().findViewById(R.id.rvSharedMembers)

val Fragment.fmProgress: FrameLayout
    get() = requireView().findViewById(R.id.fmProgress)
