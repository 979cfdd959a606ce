/*
 * Lets only completed rows be swiped left, and paints a primary-coloured strip with a label behind
 * the row as it slides. Subclasses must supply onSwiped.
 */
package app.loads.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.text.TextPaint

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import cloud.elnovik.treasure.R

import app.ui.load.item.DownloadCompletedViewHolder
import app.ui.load.item.UploadCompletedViewHolder

abstract class SwipeClearCallback(context: Context) :
    ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
    val background = ColorDrawable()
    /**
     * The CLEAR transfer mode erases pixels instead of painting them.
     */
    val clearPaint = Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }
    val textPaint: TextPaint
    val label = context.getString(R.string.clear)
    val padding = context.resources.getDimensionPixelSize(R.dimen.clear_padding_end)
    val color = context.getColor(R.color.colorPrimary)

    init {
        val textSize = context.resources.getDimensionPixelSize(R.dimen.clear_text_size)
        // Built here because it needs the dimension loaded first. The size is in pixels.
        textPaint = TextPaint().apply {
            isAntiAlias = true
            color = Color.WHITE
            setTextSize(textSize.toFloat())
            setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL))
        }
    }

    // Only completed loads can be swiped away
    override fun getMovementFlags(
        recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder
    ) = if (viewHolder is UploadCompletedViewHolder || viewHolder is DownloadCompletedViewHolder) {
        // SimpleCallback's flags give no drag directions and a LEFT swipe. All other holders
        // return 0 and cannot move.
        super.getMovementFlags(recyclerView, viewHolder)
    } else 0

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ) = false

    override fun onChildDraw(
        canvas: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        val itemView = viewHolder.itemView
        val itemHeight = itemView.bottom - itemView.top
        // True when the row has settled back at rest with no finger on it.
        val isCanceled = dX == 0f && !isCurrentlyActive

        if (isCanceled) {
            canvas.drawRect(
                /* left = */ itemView.right + dX,
                /* top = */ itemView.top.toFloat(),
                /* right = */ itemView.right.toFloat(),
                /* bottom = */ itemView.bottom.toFloat(),
                /* paint = */clearPaint
            )
            super.onChildDraw(
                canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive
            )
            // Returns early so that no background or label is drawn for a resting row.
            return
        }

        background.color = color
        // The strip grows with the swipe. For a row whose right edge is 1080 and dX of -120, it
        // spans 960 to 1080.
        background.setBounds(
            /* left = */ itemView.right + dX.toInt(),
            /* top = */ itemView.top,
            /* right = */ itemView.right,
            /* bottom = */ itemView.bottom
        )

        background.draw(canvas)

        val len = textPaint.measureText(label)
        val textBounds = Rect()
        textPaint.getTextBounds(label, 0, label.length, textBounds)
        // The label ends padding pixels from the right edge and does not move with dX. For
        // example, right 1080, padding 48 and a 100-pixel label give x = 932.
        val x = itemView.right - padding.toFloat() - len
        // Centres the text box vertically and puts the baseline at its bottom. For example, a
        // height of 200, a text height of 40 and a top of 0 give a baseline of 80 + 0 + 40 = 120.
        val y =
            (itemHeight - textBounds.height()) / 2f + itemView.top.toFloat() + textBounds.height()
        canvas.drawText(label, x, y, textPaint)

        super.onChildDraw(
            canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive
        )
    }

}
