/*
 * An image view that implements Checkable by keeping a private flag and merging state_checked into
 * its drawable state, so state-list drawables can react to it; setChecked and toggle change the
 * flag and trigger a redraw of that state.
 */
package cloud.elnovik.treasure.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import androidx.appcompat.widget.AppCompatImageView

class CheckableImageView(context: Context, attributeSet: AttributeSet?) : AppCompatImageView(context, attributeSet), Checkable {

    override fun isChecked() = checked

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // One extra slot is requested so that merging the checked state fits in the returned
        // array.
        return super.onCreateDrawableState(extraSpace + 1).also {
            if (checked) {
                View.mergeDrawableStates(it, CHECKED_STATE_SET)
            }
        }
    }

    override fun setChecked(checked: Boolean) {
        if (this.checked != checked) {
            this.checked = checked
            refreshDrawableState()
        }
    }

    override fun toggle() {
        isChecked = !checked
    }

    companion object {
        private val CHECKED_STATE_SET = intArrayOf(android.R.attr.state_checked)
    }

    private var checked = false
}
