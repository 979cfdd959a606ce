/*
 * A ScrollView whose height is capped by the android:maxHeight layout attribute, read once in
 * init.
 */
package cloud.elnovik.treasure.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ScrollView

class MaxHeightScrollView(context: Context, attrs: AttributeSet) : ScrollView(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // AT_MOST lets short content shrink the view while taller content scrolls within
        // maxHeight; a value of 0 keeps the parent's spec.
        val newHeightMeasureSpec = if (maxHeight > 0) View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST) else heightMeasureSpec
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec)
    }

    private var maxHeight = 0

    init {
        val array = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.maxHeight))
        maxHeight = array.getLayoutDimension(0, maxHeight)
        array.recycle()
    }
}
