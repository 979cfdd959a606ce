/*
 * Declares the view calls that show one folder item's menu or its details.
 */
package app.browser.folder

import cloud.elnovik.treasure.domain.model.storage.folder.item.FolderItemModel

interface FolderItemView {

    fun showItemMenu(item: FolderItemModel)

    fun showItemDetails(item: FolderItemModel)

}
