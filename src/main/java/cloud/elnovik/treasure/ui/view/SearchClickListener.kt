/*
 * Click listener that runs the given callback and ignores the view.
 */
package cloud.elnovik.treasure.ui.view

import android.view.View

class SearchClickListener(private val callback: () -> Unit) : View.OnClickListener {

    override fun onClick(view: View?) {
        callback.invoke()
    }
}
