/*
 * A vertical menu of five fixed items that turns clicks into StorageMenuListener callbacks and
 * keeps at most one item checked as the current selection. Each click reaches onClick because this
 * view is the shared click listener for the items. While enabled is false, only the connect item
 * responds. Ids outside the fixed five are handled as StorageMenuItemView rows that carry a
 * storage model.
 */
package cloud.elnovik.treasure.ui.view.menu

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import app.storage.menu.StorageMenuItemView
import app.storage.menu.StorageMenuListener
import cloud.elnovik.treasure.R

class NavigationMenuView(context: Context, attr: AttributeSet?) : LinearLayout(context, attr, 0), View.OnClickListener {

    private var listener: StorageMenuListener? = null
    private var selectedItem: MenuItemView? = null

    // Plain field so it does not clash with View.setEnabled(boolean)
    @JvmField
    var enabled = false

    init {
        orientation = VERTICAL
        inflate(context, R.layout.view_navigation_menu, this)
        findViewById<MenuItemView>(R.id.itemConnect).setOnClickListener(this)
        findViewById<MenuItemView>(R.id.itemFavorites).setOnClickListener(this)
        findViewById<MenuItemView>(R.id.itemShared).setOnClickListener(this)
        findViewById<MenuItemView>(R.id.itemRecent).setOnClickListener(this)
        findViewById<MenuItemView>(R.id.itemTrash).setOnClickListener(this)
    }

    /**
     * Unchecks the previous selection before checking the new one, so at most one item shows as
     * checked.
     */
    fun selectItem(view: View?) {
        selectedItem?.let { it.isChecked = false }
        selectedItem = view as MenuItemView
        selectedItem?.let { it.isChecked = true }
    }

    override fun onClick(view: View) {
        // Example: with enabled false, a tap on itemTrash returns here with no change to the
        // selection, while a tap on itemConnect still calls onAddStorage.
        if (!enabled && view.id != R.id.itemConnect) return

        when (view.id) {
            // Connect fires its callback without changing the selection.
            R.id.itemConnect -> {
                listener?.let {
                    it.onAddStorage()
                }
            }
            R.id.itemFavorites -> {
                selectItem(view)
                listener?.let {
                    it.onRenameStorage()
                }
            }
            R.id.itemShared -> {
                selectItem(view)
                listener?.let {
                    it.onRemoveStorage()
                }
            }
            R.id.itemRecent -> {
                selectItem(view)
                listener?.let {
                    it.onSyncStorage()
                }
            }
            R.id.itemTrash -> {
                selectItem(view)
                listener?.let {
                    it.onLogoutStorage()
                }
            }
            else -> {
                // Any other id is taken to be a StorageMenuItemView, so its storage model is
                // passed on to the listener.
                selectItem(view)
                listener?.let {
                    it.onStorageSelected((view as StorageMenuItemView).baseStorageModel)
                }
            }
        }
    }

    fun setListener(navigationMenuListener: StorageMenuListener) {
        listener = navigationMenuListener
    }

    companion object {
        const val DEFAULT_SELECTION = 0
    }

}
