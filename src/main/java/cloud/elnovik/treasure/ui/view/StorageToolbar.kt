/*
 * A toolbar that inflates its own storage layout and connects the menu button, the search text and
 * an optional action button to caller callbacks. Each setter looks up its child view by id when it
 * is called, so the inflated layout must contain those ids. Calling a setter again replaces the
 * earlier listener.
 */
package cloud.elnovik.treasure.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.Toolbar
import app.signin.presenter.BaseView.Companion.setVisible
import cloud.elnovik.treasure.R

class StorageToolbar(context: Context, attrs: AttributeSet?) : Toolbar(context, attrs, 0) {

    /**
     * Inflating with this toolbar as the root attaches the layout's children here, so the
     * findViewById calls below can find them.
     */
    init {
        val layoutInflater = LayoutInflater.from(context)
        layoutInflater.inflate(R.layout.toolbar_storage, this)
    }

    fun setActionButtonVisibility(visible: Boolean) {
        findViewById<AppCompatImageButton>(R.id.ibAction).setVisible(visible)
    }

    fun setOnMenuClickListener(callback: () -> Unit) {
        findViewById<AppCompatImageButton>(R.id.ibToolbarMain).setOnClickListener(MenuClickListener(callback))
    }

    fun setOnSearchClickListener(callback: () -> Unit) {
        findViewById<TextView>(R.id.tvSearch).setOnClickListener(SearchClickListener(callback))
    }

    /**
     * The button is made visible first, so one call shows the button, sets its icon and sets its
     * listener; hide it again with setActionButtonVisibility(false).
     */
    fun setActionButton(@DrawableRes imageRes: Int, onClickCallback: () -> Unit) {
        setActionButtonVisibility(true)

        findViewById<AppCompatImageButton>(R.id.ibAction).setImageResource(imageRes)
        findViewById<AppCompatImageButton>(R.id.ibAction).setOnClickListener(ActionClickListener(onClickCallback))
    }
}
