/*
 * A checkable menu row that inflates its own layout on first attach and fills in an image, a
 * title, an optional description and an optional right-hand image from fields set by XML
 * attributes or by code. Set these fields before the view is attached, because onAttachedToWindow
 * is where they are copied into the child views. The checked state lives in the
 * CheckableImageView, and setChecked also restyles the title to match it.
 */
package cloud.elnovik.treasure.ui.view.menu

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.signin.presenter.BaseView.Companion.setVisible
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.ui.view.CheckableImageView

open class MenuItemView : ConstraintLayout, Checkable {

    var srcImage: Drawable? = null
    var text: String? = null
    var descr: String? = null
    var srcRightImage: Drawable? = null

    constructor(context: Context) : super(context) {
        readAttributes(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        readAttributes(attrs)
    }

    override fun isChecked(): Boolean {
        return findViewById<CheckableImageView>(R.id.ivItem).isChecked
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Inflates only when the child views are missing, so detaching and reattaching keeps a
        // single copy of the layout.
        if (findViewById<View>(R.id.ivItem) == null) View.inflate(context, R.layout.menu_item_view, this)

        findViewById<CheckableImageView>(R.id.ivItem).setImageDrawable(srcImage)
        findViewById<TextView>(R.id.tvTitle).text = text
        // The description and right image are only switched to visible when set; otherwise the
        // layout's own visibility is kept.
        if (descr != null) {
            findViewById<TextView>(R.id.tvDescr).setVisible(true)
            findViewById<TextView>(R.id.tvDescr).text = descr
        }

        if (srcRightImage != null) {
            findViewById<AppCompatImageView>(R.id.ivRight).setVisible(true)
            findViewById<AppCompatImageView>(R.id.ivRight).setImageDrawable(srcRightImage)
        }
    }

    /**
     * Reads styleable entries by index. With a null AttributeSet nothing is read, so the code-only
     * constructor leaves every field null until it is assigned.
     */
    fun readAttributes(attrs: AttributeSet?) {
        if (null != attrs) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.MenuItemView)
            srcImage = array.getDrawable(1)
            text = array.getString(2)
            srcRightImage = array.getDrawable(0)
            array.recycle()
        }
    }

    override fun setChecked(checked: Boolean) {
        findViewById<CheckableImageView>(R.id.ivItem).setChecked(checked)
        findViewById<TextView>(R.id.tvTitle).isEnabled = checked
        val typeface = if (checked) { Typeface.DEFAULT_BOLD } else { Typeface.DEFAULT }
        findViewById<TextView>(R.id.tvTitle).setTypeface(typeface)
    }

    override fun toggle() {
        val ci = findViewById<CheckableImageView>(R.id.ivItem)
        isChecked = !ci.isChecked
    }

}
