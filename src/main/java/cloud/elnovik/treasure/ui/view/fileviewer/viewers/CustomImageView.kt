/*
 * An image view that draws its drawable through a matrix and supports pinch zoom, drag panning and
 * double tap to refit. onTouch sends every event to the scale detector, whose ScaleListener
 * post-scales imgMatrix, and to the gesture detector, whose double tap calls fitImageToView. It
 * then pans imgMatrix itself for drags. All of these paths change the shared imgMatrix and push it
 * back to imageMatrix. scaleBuffer holds the total zoom relative to the fitted size origWidth ×
 * origHeight, and 1.0 means fitted.
 */
package cloud.elnovik.treasure.ui.view.fileviewer.viewers

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Matrix
import android.graphics.PointF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView

@SuppressLint("ClickableViewAccessibility")
class CustomImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs), GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, View.OnTouchListener {
    /**
     * These are the states of actionMode. ACTION_DOWN sets DRAG, the start of a pinch sets ZOOM,
     * and ACTION_POINTER_UP sets NONE. Panning happens only in DRAG.
     */
    private val NONE = 0
    private val DRAG = 1
    private val ZOOM = 2
    var actionMode = NONE

    var origWidth = 0.0f
    var origHeight = 0.0f
    /**
     * onScale sets these. When one is at least the matching view size, drag movement on that axis
     * is zeroed.
     */
    var currentWidth = 0.0f
    var currentHeight = 0.0f
    var viewWidth = 0
    var viewHeight = 0

    var imgMatrix = Matrix()
    var imgMatrixVals: FloatArray? = FloatArray(9)

    var scaleBuffer = 1.0f
    var prevScale = 1.0f
    var minScale = 1.0f
    var maxScale = 8.0f

    var startPoint = PointF()
    var endPoint = PointF()

    var scaleDetector: ScaleGestureDetector? = null
    var gestureDetector: GestureDetector? = null

    init {
        isClickable = true
        setOnTouchListener(this)

        scaleDetector = ScaleGestureDetector(context, ScaleListener())
        gestureDetector = GestureDetector(context, this)

        // MATRIX scale type makes the view draw the drawable only through imageMatrix, so the
        // fitting and zooming below control placement.
        scaleType = ImageView.ScaleType.MATRIX
    }

    override fun onDoubleTap(event: MotionEvent?): Boolean {
        fitImageToView()
        return false
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        viewWidth = View.MeasureSpec.getSize(widthMeasureSpec)
        viewHeight = View.MeasureSpec.getSize(heightMeasureSpec)

        // The image is refitted only while unzoomed, so a new layout pass does not throw away the
        // user's zoom.
        if (scaleBuffer == 1.0f) {
            fitImageToView()
        }
    }

    fun fitImageToView(){
        scaleBuffer = 1.0f
        drawable?.let {
            if (it.intrinsicWidth != 0 && it.intrinsicHeight != 0) {
                val targetWidth = it.intrinsicWidth
                val targetHeight = it.intrinsicHeight

                // The smaller ratio is used for both axes so the whole image fits. For a 1000×500
                // view and a 200×200 drawable, 5 and 2.5 give 2.5 and a 500×500 image.
                var scaleX = viewWidth.toFloat() / targetWidth
                val scaleY = viewHeight.toFloat() / targetHeight
                if (scaleX > scaleY) scaleX = scaleY

                imgMatrix.setScale(scaleX, scaleX)

                // The leftover space is split evenly to centre the image. In the example
                // marginWidth is 500, so the image shifts by (250, 0), and origWidth and
                // origHeight both come out at 500.
                val marginHeight = viewHeight - scaleX * targetHeight
                val marginWidth = viewWidth - scaleX * targetWidth
                imgMatrix.postTranslate(marginWidth / 2, marginHeight / 2)

                origWidth = viewWidth - 2 * (marginWidth / 2)
                origHeight = viewHeight - 2 * (marginHeight / 2)

                imageMatrix = imgMatrix
            }
        }
    }

    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        event?.let {
            // Both detectors see every event before the drag handling below, so a pinch can switch
            // actionMode to ZOOM and stop panning.
            scaleDetector?.onTouchEvent(event)
            gestureDetector?.onTouchEvent(event)
            val curr = PointF(event.x, event.y)

            when (it.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Both points start at the touch, so the first move's delta is measured from
                    // where the finger landed.
                    endPoint.set(curr)
                    startPoint.set(endPoint)
                    actionMode = DRAG
                }
                MotionEvent.ACTION_MOVE ->
                    if (actionMode == DRAG) {
                        // Panning is allowed only when the zoomed image is larger than the view on
                        // at least one axis.
                        if (origWidth * scaleBuffer > viewWidth || origHeight * scaleBuffer > viewHeight) {
                            var dx = curr.x - endPoint.x
                            var dy = curr.y - endPoint.y

                            if (currentWidth >= viewWidth) dx = 0f
                            if (currentHeight >= viewHeight) dy = 0f

                            imgMatrix.postTranslate(dx, dy)
                            // The point is updated after each move, so every translation is the
                            // delta since the previous event and not since ACTION_DOWN.
                            endPoint.set(curr.x, curr.y)
                        }
                    }
                MotionEvent.ACTION_POINTER_UP -> actionMode = NONE
            }
            imageMatrix = imgMatrix
        }
        // Returning false lets the view's own touch handling run as well.
        return false
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean = false

    /**
     * Only double tap does anything; these callbacks do nothing and consume nothing.
     */
    override fun onSingleTapUp(event: MotionEvent?): Boolean = false
    override fun onShowPress(event: MotionEvent?) {}
    override fun onDown(event: MotionEvent?): Boolean = false
    override fun onSingleTapConfirmed(event: MotionEvent?): Boolean = false
    override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean = false
    override fun onLongPress(event: MotionEvent?) {}
    override fun onDoubleTapEvent(event: MotionEvent?): Boolean = false

    inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector?): Boolean {
            detector?.let {
                var scaleFactor = it.scaleFactor
                prevScale = scaleBuffer
                // The per-event factor is folded into the running zoom and then clamped to the
                // range [minScale, maxScale].
                scaleBuffer *= scaleFactor

                if (scaleBuffer > maxScale) {
                    scaleBuffer = maxScale
                    // The factor is recomputed so the matrix reaches the cap exactly. For example,
                    // at 7 with a factor of 1.5 the zoom would be 10.5, so the buffer becomes 8
                    // and the factor becomes 8/7, about 1.143.
                    scaleFactor = maxScale / prevScale
                } else if (scaleBuffer < minScale) {
                    scaleBuffer = minScale
                    scaleFactor = minScale / prevScale
                }

                // While either scaled side still fits inside the view, scaling is centred on the
                // view. Once both sides overflow, it follows the pinch focus.
                if (scaleBuffer * origWidth <= viewWidth || scaleBuffer * origHeight <= viewHeight) {
                    currentHeight = (viewHeight / 2).toFloat()
                    currentWidth = (viewWidth / 2).toFloat()

                    imgMatrix.postScale(scaleFactor, scaleFactor, (viewWidth / 2).toFloat(), (viewHeight / 2).toFloat())
                } else {
                    currentHeight = it.focusY * scaleFactor
                    currentWidth = it.focusX * scaleFactor

                    imgMatrix.postScale(scaleFactor, scaleFactor, it.focusX, it.focusY)
                }
            }
            // Returning true makes the detector treat the factor as consumed, so the next factor
            // is relative to this event.
            return true
        }

        override fun onScaleBegin(detector: ScaleGestureDetector?): Boolean {
            actionMode = ZOOM
            return true
        }
    }

}
