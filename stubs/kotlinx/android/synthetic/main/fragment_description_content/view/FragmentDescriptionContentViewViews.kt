// Replaces the view accessors that Kotlin Android Extensions generated for layout fragment_description_content (on a View holding it)
// (the plugin has no Maven build): each one looks its view up by id.
package kotlinx.android.synthetic.main.fragment_description_content.view

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import cloud.elnovik.treasure.R
import com.google.android.material.textview.MaterialTextView

val View.image: AppCompatImageView
    get() = findViewById(R.id.image)

val View.text: MaterialTextView
    get() = findViewById(R.id.text)
