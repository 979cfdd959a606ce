// Replaces the view accessors that Kotlin Android Extensions generated for layout activity_auth
// (the plugin has no Maven build): each one looks its view up by id.
package kotlinx.android.synthetic.main.activity_auth

import android.app.Activity
import android.widget.FrameLayout
import cloud.elnovik.treasure.R

val Activity.vHeader: FrameLayout
    get() = findViewById(R.id.vHeader)
