// Replaces the view accessors that the Kotlin Android Extensions plugin (kotlinx.android.synthetic,
// Gradle only) generated for layout fragment_shared: plain findViewById lookups, one per view the code uses.
package kotlinx.android.synthetic.main.fragment_shared

import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.ui.view.CheckableImageView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textview.MaterialTextView

/**
 * Lookups repeat on every read and fail through requireView while the fragment has no view. The
 * accessors of Kotlin Android Extensions cache views per fragment and yield null without a view.
 */
val Fragment.swipeRefreshFiles: SwipeRefreshLayout
    get() = requireView().findViewById(R.id.swipeRefreshFiles)

val Fragment.tvSortCriterion: MaterialTextView
    get() = requireView().findViewById(R.id.tvSortCriterion)

val Fragment.fabLoad: FloatingActionButton
    get() = requireView().findViewById(R.id.fabLoad)

val Fragment.fabFilesOptions: FloatingActionButton
    get() = requireView().findViewById(R.id.fabFilesOptions)

val Fragment.civGrid: CheckableImageView
    get() = requireView().findViewById(R.id.civGrid)

val Fragment.cbSelection: CheckableImageView
    get() = requireView().findViewById(R.id.cbSelection)

val Fragment.civMultipleSeletion: CheckableImageView
    get() = requireView().findViewById(R.id.civMultipleSeletion)

val Fragment.rvNavigation: RecyclerView
    get() = requireView().findViewById(R.id.rvNavigation)

val Fragment.tvEmptyTitle: MaterialTextView
    get() = requireView().findViewById(R.id.tvEmptyTitle)

val Fragment.tvEmptyDescr: MaterialTextView
    get() = requireView().findViewById(R.id.tvEmptyDescr)

val Fragment.gEmpty: Group
    get() = requireView().findViewById(R.id.gEmpty)
