// Replaces the view accessors that the Kotlin Android Extensions plugin (kotlinx.android.synthetic,
// Gradle only) generated for layout item_sort: plain findViewById lookups, one per view the code uses.
package kotlinx.android.synthetic.main.item_sort.view

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import cloud.elnovik.treasure.R
import com.google.android.material.textview.MaterialTextView

val View.tvSortName: MaterialTextView
    get() = findViewById(R.id.tvSortName)

val View.ivSortChecked: AppCompatImageView
    get() = findViewById(R.id.ivSortChecked)
