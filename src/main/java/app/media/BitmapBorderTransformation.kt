/*
 * Clips a Picasso-loaded bitmap to a rectangle or rounded rectangle and, when a border size is
 * set, places it inside a larger bitmap framed by two colored rings with a padlock icon in the
 * bottom-right corner. All geometry comes from the ThumbnailData passed in: padding, outer ring
 * width, inner ring width, corner radius, colors and icon. transform first produces the clipped
 * image in output, then either returns it or points the same canvas at a bigger bitmap and draws
 * output onto it. The source bitmap is recycled whenever a different bitmap is returned, as
 * Picasso's Transformation contract requires.
 */
package app.media

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import com.squareup.picasso.Transformation
import kotlin.math.max

class BitmapBorderTransformation(private val thumbnailData: ThumbnailData) : Transformation {

    override fun transform(source: Bitmap): Bitmap {

        val width = source.width
        val height = source.height
        val output = Bitmap.createBitmap(width, height, source.config)
        val canvas = Canvas(output)

        canvas.drawARGB(0, 0, 0, 0)

        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val rect = Rect(0, 0, width, height)

        if (thumbnailData.cornerRadius == 0) {
            canvas.drawRect(rect, paint)
        } else {
            val rectF = RectF(rect)

            canvas.drawRoundRect(rectF, thumbnailData.cornerRadius.toFloat(), thumbnailData.cornerRadius.toFloat(), paint)
        }

        // The shape just drawn acts as a mask: SRC_IN keeps source pixels only where that shape is
        // opaque, so a nonzero radius yields rounded corners.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)

        canvas.drawBitmap(source, rect, rect, paint)

        if (thumbnailData.borderSize != 0) {
            // Each side grows by both ring widths plus padding; e.g. a 200x100 source with
            // borderSize 4, borderOutSize 2 and padding 3 gives 218x118, and multiply = 218 / 200
            // = 1.09, so a padlockSize of 20 becomes a 21.8 px icon.
            val dstOutWidth = (thumbnailData.borderSize + thumbnailData.borderOutSize + thumbnailData.padding) * 2 + width
            val dstOutHeight = (thumbnailData.borderSize + thumbnailData.borderOutSize + thumbnailData.padding) * 2 + height
            val multiply = max(dstOutWidth, dstOutHeight) / max(width, height).toFloat()

            val bitmapOut = Bitmap.createBitmap(dstOutWidth, dstOutHeight, source.config)

            canvas.setBitmap(bitmapOut)

            canvas.drawARGB(0, 0, 0, 0)

            paint.xfermode = null

            paint.color = thumbnailData.colorBorderOut
            paint.style = Paint.Style.FILL
            paint.isAntiAlias = true

            val rectOut = Rect(thumbnailData.padding, thumbnailData.padding, dstOutWidth - thumbnailData.padding, dstOutHeight - thumbnailData.padding)
            val rectFOut = RectF(rectOut)

            canvas.drawRoundRect(rectFOut, thumbnailData.cornerRadius.toFloat(), thumbnailData.cornerRadius.toFloat(), paint)

            // Painted over the outer shape, this inset shape leaves a ring of borderOutSize in
            // colorBorderOut; the image drawn next sits borderSize further in, leaving a
            // borderSize ring of colorBorder.
            val rectInOut = Rect(
                thumbnailData.padding + thumbnailData.borderOutSize,
                thumbnailData.padding + thumbnailData.borderOutSize,
                dstOutWidth - thumbnailData.padding - thumbnailData.borderOutSize,
                dstOutHeight - thumbnailData.padding - thumbnailData.borderOutSize
            )

            paint.color = thumbnailData.colorBorder
            canvas.drawRoundRect(RectF(rectInOut), thumbnailData.cornerRadius.toFloat(), thumbnailData.cornerRadius.toFloat(), paint)

            canvas.drawBitmap(
                output,
                (thumbnailData.borderSize + thumbnailData.borderOutSize + thumbnailData.padding).toFloat(),
                (thumbnailData.borderSize + thumbnailData.borderOutSize + thumbnailData.padding).toFloat(),
                null
            )
            val iconSize = multiply * thumbnailData.padlockSize
            canvas.drawBitmap(
                thumbnailData.padlockBitmap,
                null,
                RectF(
                    dstOutWidth - iconSize,
                    dstOutHeight - iconSize,
                    dstOutWidth.toFloat(),
                    dstOutHeight.toFloat()
                ),
                null
            )

            if (source != bitmapOut) {
                source.recycle()
            }

            return bitmapOut
        }

        if (source != output) {
            source.recycle()
        }

        return output
    }

    override fun key(): String {
        return "bitmapBorder(borderSize=${thumbnailData}.borderSize, cornerRadius=${thumbnailData}.cornerRadius, color=${thumbnailData}.colorBorder)"
    }
}
