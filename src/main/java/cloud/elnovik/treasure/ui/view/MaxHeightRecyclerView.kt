/*
 * A RecyclerView capped at the android:maxHeight given in its layout attributes; without that
 * attribute it measures as usual.
 */
package cloud.elnovik.treasure.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class MaxHeightRecyclerView(
    context: Context,
    attrs: AttributeSet
) : RecyclerView(context, attrs) {

    private var maxHeight = 0

    init {
        val array = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.maxHeight))
        maxHeight = array.getLayoutDimension(0, 0)
        array.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // With maxHeight 300 the parent's spec becomes AT_MOST 300, so the list can be shorter but
        // never taller; 0 leaves the parent's spec unchanged.
        super.onMeasure(
            widthMeasureSpec,
            if (maxHeight > 0) View.MeasureSpec.makeMeasureSpec(
                maxHeight,
                View.MeasureSpec.AT_MOST
            ) else heightMeasureSpec
        )
    }
}
