// Replaces the view accessors that the Kotlin Android Extensions plugin (kotlinx.android.synthetic,
// Gradle only) generated for layout fragment_search_result: plain findViewById lookups, one per view the code uses.
package kotlinx.android.synthetic.main.fragment_search_result

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cloud.elnovik.treasure.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textview.MaterialTextView

val Fragment.tvSearchCount: MaterialTextView
    get() = requireView().findViewById(R.id.tvSearchCount)

val Fragment.rvFiles: RecyclerView
    get() = requireView().findViewById(R.id.rvFiles)

val Fragment.fabLoad: FloatingActionButton
    get() = requireView().findViewById(R.id.fabLoad)

val Fragment.swipeRefreshFiles: SwipeRefreshLayout
    get() = requireView().findViewById(R.id.swipeRefreshFiles)
