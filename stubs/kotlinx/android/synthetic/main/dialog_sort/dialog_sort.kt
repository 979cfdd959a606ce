// Replaces the view accessors that the Kotlin Android Extensions plugin (kotlinx.android.synthetic,
// Gradle only) generated for layout dialog_sort: plain findViewById lookups, one per view the code uses.
package kotlinx.android.synthetic.main.dialog_sort

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import cloud.elnovik.treasure.R

val Fragment.rvSorts: RecyclerView
    get() = requireView().findViewById(R.id.rvSorts)
