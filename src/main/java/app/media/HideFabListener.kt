/*
 * Marks a floating action button INVISIBLE once it reports being hidden, so it keeps its layout
 * space.
 */
package app.media

import android.view.View

import com.google.android.material.floatingactionbutton.FloatingActionButton

class HideFabListener : FloatingActionButton.OnVisibilityChangedListener() {
    override fun onHidden(fab: FloatingActionButton?) {
        fab?.visibility = View.INVISIBLE
    }
}
