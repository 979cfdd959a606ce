/*
 * Receives the NavigationItem that the user picks from the navigation row.
 */
package app.ui.navigation.adapter

import cloud.elnovik.treasure.domain.model.storage.storage.NavigationItem

interface NavigationItemListener {

    fun onNavigationItemClick(item: NavigationItem)
}
