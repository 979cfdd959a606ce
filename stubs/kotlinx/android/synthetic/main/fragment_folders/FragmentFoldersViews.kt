// Replaces the view accessors that Kotlin Android Extensions generated for layout fragment_folders
// (the plugin has no Maven build): each one looks its view up by id.
package kotlinx.android.synthetic.main.fragment_folders

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import cloud.elnovik.treasure.R
import com.google.android.material.textview.MaterialTextView

val Fragment.rvFolders: RecyclerView
    get() = requireView().findViewById(R.id.rvFolders)

val Fragment.tvEmptyTitle: MaterialTextView
    get() = requireView().findViewById(R.id.tvEmptyTitle)
