// Replaces the view accessors that the Kotlin Android Extensions plugin (kotlinx.android.synthetic,
// Gradle only) generated for layout fragment_viewer: plain findViewById lookups, one per view the code uses.
package kotlinx.android.synthetic.main.fragment_viewer

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import cloud.elnovik.treasure.R

val Fragment.progressBar: ProgressBar
    get() = requireView().findViewById(R.id.progressBar)

val Fragment.tvProgress: TextView
    get() = requireView().findViewById(R.id.tvProgress)

val Fragment.tvError: TextView
    get() = requireView().findViewById(R.id.tvError)

val Fragment.ivDefault: ImageView
    get() = requireView().findViewById(R.id.ivDefault)

val Fragment.flViewerContainer: FrameLayout
    get() = requireView().findViewById(R.id.flViewerContainer)
