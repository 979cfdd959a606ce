/*
 * Shows overlapping letter avatars of sharees with a count label and a share button. setSharees
 * paints the avatars side by side into one bitmap, each shifted by two thirds of an avatar width,
 * and sets the pluralised count; setOnClickListener forwards share-button taps to a listener with
 * this view as the source.
 */
package cloud.elnovik.treasure.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.media.LetterAvatar
import cloud.elnovik.treasure.R

class ShareChipView(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs, 0), View.OnClickListener {

    override fun onClick(view: View?) {
        clickListener?.onClick(this)
    }

    fun setSharees(sharees: List<String>? = emptyList(), startToEnd: Boolean = true, limit: Int = 0, showCount: Boolean = true) {
        // A null list leaves avatar and count untouched, while an empty list clears the image.
        if (sharees == null) return
        val avatar = findViewById<ImageView?>(R.id.ivAvatar)
        if (avatar != null) {
            // A limit below 1 draws every sharee
            val count = if (limit < 1) sharees.size else limit
            val bitmap = if (sharees.isEmpty()) {
                null
            } else {
                // With avatarWidth 80 the step is 80 - 26 = 54; three sharees give 3 * 54 + 26 =
                // 188 pixels, which ends exactly where the third avatar, drawn at x 108, ends.
                val width = if (sharees.size > 1) ((count * (avatarWidth - (avatarWidth / 3))) + (avatarWidth / 3)) else avatarWidth
                val bitmap = Bitmap.createBitmap(width, avatarHeight, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                val lastIndex = sharees.lastIndex
                for (x in 0 until sharees.size) {
                    if (x == count) {
                        break
                    }
                    // Reverse order takes sharees from the end of the list; the x offset always
                    // comes from the drawing position.
                    val index = if (startToEnd) x else lastIndex - x
                    // For 5 sharees, limit 2 and startToEnd false, sharees[4] is drawn at x 0 and
                    // sharees[3] at x 54.
                    val shift = (x * (avatarWidth - (avatarWidth / 3))).toFloat()
                    val sharee = sharees[index]
                    val avatarBitmap = LetterAvatar.createAvatar(context, sharee, avatarWidth)
                    canvas.drawBitmap(avatarBitmap.bitmap, shift, 0f, null)
                }
                bitmap
            }
            avatar.setImageBitmap(bitmap)
        }
        // The count reflects the full list, not the limit.
        val text = context.resources.getQuantityString(R.plurals.sharee_count, sharees.size, sharees.size)
        if (showCount) findViewById<TextView>(R.id.tvShareeCount).text = text else {
            findViewById<TextView>(R.id.tvShareeCount).visibility = View.GONE
        }
    }

    override fun setOnClickListener(listener: View.OnClickListener?) {
        clickListener = listener
        // Only a non-null listener registers the button; a later null still silences taps because
        // onClick reads the field.
        if (listener != null) {
            findViewById<Button>(R.id.bShareIconButton).setOnClickListener(this)
        }
    }

    private var clickListener: View.OnClickListener? = null

    private var avatarWidth = 80
    private var avatarHeight = 80
    init {
        inflate(context, R.layout.view_sharee_avatar, this)

    }
}
