// Replaces the view accessors that the Kotlin Android Extensions plugin (kotlinx.android.synthetic,
// Gradle only) generated for layout fragment_loads_list: plain findViewById lookups, one per view the code uses.
package kotlinx.android.synthetic.main.fragment_loads_list

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import cloud.elnovik.treasure.R
import com.google.android.material.textview.MaterialTextView

val Fragment.rvLoads: RecyclerView
    get() = requireView().findViewById(R.id.rvLoads)

val Fragment.tvEmptyTitle: MaterialTextView
    get() = requireView().findViewById(R.id.tvEmptyTitle)
