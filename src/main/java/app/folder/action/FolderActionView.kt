/*
 * Contract that the folder action classes call through the presenter's view, adding refresh,
 * error, selection, editing, search, navigation, close and reload calls to those of OptionsView.
 */
package app.folder.action

import app.storage.folder.presenter.OptionsView
import cloud.elnovik.treasure.domain.model.storage.storage.NavigationItem

interface FolderActionView : OptionsView {
    fun setRefreshing(value: Boolean)
    fun showErrorMessage(messageId: Int)
    fun dismissDialog2()
    fun setSelectionMode(value: Boolean)
    override fun clearSelection()
    fun setEditable(value: Boolean)
    fun clearSearch()
    fun showNavigationItems(items: List<NavigationItem>)
    fun closeScreen()
    fun onReloaded()
}
