/*
 * Hides a FloatingActionButton when the content scrolls one way and shows it again when it scrolls
 * back, driven by CoordinatorLayout's nested-scroll callbacks. onStartNestedScroll decides which
 * scrolls are followed, and onNestedScroll then acts on the vertical distance consumed.
 */
package cloud.elnovik.treasure.utils

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import app.media.HideFabListener
import com.google.android.material.floatingactionbutton.FloatingActionButton

class FabScrollBehavior(context: Context, attr: AttributeSet) : FloatingActionButton.Behavior() {

    override fun onNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: FloatingActionButton,
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int,
        consumed: IntArray
    ) {
        super.onNestedScroll(
            coordinatorLayout,
            child,
            target,
            dxConsumed,
            dyConsumed,
            dxUnconsumed,
            dyUnconsumed,
            type,
            consumed
        )
        // A positive consumed y hides a visible button, a negative one shows a hidden button, and
        // zero leaves it as it is.
        if (dyConsumed > 0) {
            if (child.visibility == View.VISIBLE) {
                child.hide(HideFabListener())
            }
        } else if (dyConsumed < 0) {
            if (child.visibility != View.VISIBLE) {
                child.show()
            }
        }
    }

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: FloatingActionButton,
        directTargetChild: View, target: View,
        axes: Int,
        type: Int
    ): Boolean {
        // Compares with equality, so only scrolls that report the vertical axis alone are
        // followed.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL
    }
}
