/*
 * Draws a circle with the name's uppercase first letter into a square bitmap and returns it as a
 * BitmapDrawable. The fill is a hex color derived from a hash of the whole name, with a fixed
 * fallback string, and the letter is drawn black or white depending on how bright that fill is.
 */
package app.media

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.text.TextPaint
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.sin

object LetterAvatar {

    //** 이름의 이니셜로 원형 아바타를 생성 (배경색은 이름의 해시로 결정)
    fun createAvatar(context: Context, name:String, size:Int, colorVal:Int? = null) : BitmapDrawable{
        val avatar = Bitmap.createBitmap(size,size,Bitmap.Config.ARGB_8888)
        val canvas = Canvas(avatar)
        val radius = (size/2).toFloat()
        val circlePaint = Paint()
        val circleBorderPaint = Paint()
        val textPaint = TextPaint()
        val textBoundsRect = Rect(0,0,size,size)
        val firstLetter = name.take(1).uppercase()

        val color = if (name.isEmpty()){
            "78DA2D"
        }else{
            // Since (acc shl 5) - acc is 31 * acc, this is a 31-based rolling hash: "AB" gives 65,
            // then 65 * 31 + 66 = 2081.
            val iterationRes = name.toCharArray().fold(0L) { acc, char ->
                val int = char.toInt()
                (((acc.toInt() shl 5) - acc) + int)
            }
            // Scales the fractional part of sin(hash) * 10000 into 0..0xFFFFFF, so the result has
            // at most six hex digits but leading zeros are dropped.
            val hexColor = (
                sin(iterationRes.toDouble())
                    .times(10000)
                    .rem(1)
                    .times(0x1000000)
                    .let(::abs)
                    .let(::floor)
                    .toLong()
                    .let(Long::toHexString)
                )
            // parseColor rejects hex strings shorter than six digits, which sends those names to
            // the fallback.
            try {
                Color.parseColor("#$hexColor")
                hexColor
            }catch (e:Exception) {
                "78DA2D"
            }
        }

        textPaint.apply {
            isAntiAlias = true
            textSize = size.div(5.0f) * context.resources.displayMetrics.scaledDensity
            val color = color.toLong(16).toString(16)

            val red = color.substring(0,2).toInt(16)
            val green = color.substring(2,4).toInt(16)
            val blue = color.substring(4).toInt(16)

            // White gives 991 * 255 / 1000 = 252, which is above 155, so the text is black.
            val luminance = ((299 * red) + (578 * green) + (114 * blue)) / 1000

            this.color = if (luminance > 155){
                Color.BLACK
            }else{
                Color.WHITE
            }

            this.isFakeBoldText = true
        }

        circlePaint.color = Color.parseColor("#$color")
        circleBorderPaint.color = Color.WHITE

        setFlags(circlePaint)
        setFlags(circleBorderPaint)

        val textRect = RectF(textBoundsRect)
        textRect.right = textPaint.measureText(firstLetter, 0, firstLetter.length.coerceAtMost(1))
        textRect.bottom =
            textPaint.descent() - (textPaint.ascent())
        // Centers the measured letter box inside the square.
        textRect.left += (textBoundsRect.width() - textRect.right) / 2.0f
        textRect.top += (textBoundsRect.height() - textRect.bottom) / 2.0f
        // Drawing the white circle first and then a fill 5 px smaller leaves a white ring.
        canvas.drawCircle(radius,radius,radius,circleBorderPaint)
        canvas.drawCircle(radius,radius,radius - 5,circlePaint)
        // The baseline is top minus the negative ascent, so the top of the glyph sits at
        // textRect.top.
        canvas.drawText(firstLetter, textRect.left, textRect.top - textPaint.ascent(), textPaint)
        return BitmapDrawable(context.resources,avatar)
    }

    /**
     * Replaces any existing flags with anti-aliasing only.
     */
    private fun setFlags(paint:Paint) = paint.apply {
        flags = Paint.ANTI_ALIAS_FLAG
    }

}
