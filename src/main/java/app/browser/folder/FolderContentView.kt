/*
 * Declares how a view takes folder content items, either replacing the shown list, appending to it
 * or refreshing it.
 */
package app.browser.folder

import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel

interface FolderContentView {

    fun showFolderItems(items: List<BaseFolderContentItemModel>)

    fun appendFolderItems(items: List<BaseFolderContentItemModel>)

    fun refreshFolderItems(items: List<BaseFolderContentItemModel>)

}
