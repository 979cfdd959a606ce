/*
 * Fills a navigation menu with one row per provider storage, then selects a row; as a Runnable it
 * can be posted to run later. Rows get a fixed height, the theme's selectable background and the
 * menu as click listener.
 */
package app.storage.menu

import android.widget.LinearLayout

import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.storage.storage.ProviderStorageModel
import cloud.elnovik.treasure.ui.view.menu.MenuItemView
import cloud.elnovik.treasure.ui.view.menu.NavigationMenuView

class StorageMenuPopulator(private val firstIndex: Int,
                           private val menuView: NavigationMenuView,
                           private val providers: List<ProviderStorageModel>,
                           private val selectedIndex: Int) : Runnable {

    override fun run() {
        providers.forEachIndexed { index, it ->
            val menuItem = StorageMenuItemView(menuView.context, it)
            val itemHeight = menuView.context.resources.getDimensionPixelSize(R.dimen.menu_item_height)
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight)
            val attrs = menuView.context
                .obtainStyledAttributes(intArrayOf(android.R.attr.selectableItemBackground))
            menuItem.background = attrs.getDrawable(0)
            attrs.recycle()
            // Rows go in from firstIndex on: with firstIndex 2 and three providers they become
            // children 2, 3 and 4.
            menuView.addView(menuItem, firstIndex + index, params)
            menuItem.setOnClickListener(menuView)
        }
        // selectedIndex counts all children of the menu, not only the rows added here.
        menuView.selectItem(menuView.getChildAt(selectedIndex) as MenuItemView)
    }
}
