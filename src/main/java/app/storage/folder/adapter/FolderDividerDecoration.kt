/*
 * Draws a divider drawable under each visible RecyclerView child except the last, spanning the
 * width inside the list's left and right padding.
 */
package app.storage.folder.adapter

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.RecyclerView

class FolderDividerDecoration(private val divider: Drawable): RecyclerView.ItemDecoration() {

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val dividerLeft = parent.paddingLeft
        val dividerRight = parent.width - parent.paddingRight
        // This is the index of the second-to-last child, so the last row gets no divider. Example:
        // 3 children give 1, so the loop draws under children 0 and 1.
        val childCount = parent.childCount - 2

        // With 0 or 1 children the value is negative and nothing is drawn.
        if (childCount < 0) return

        for (i in 0..childCount) {
            val child = parent.getChildAt(i)

            val params = child.layoutParams as RecyclerView.LayoutParams
            val dividerTop = child.bottom + params.bottomMargin
            val dividerBottom = dividerTop + divider.intrinsicHeight
            divider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom)
            divider.draw(c)
        }
    }
}
