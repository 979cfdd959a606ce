/*
 * Callback the adapter uses to hand a cleared row's item back.
 */
package app.folder.action.list

import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel

interface FolderItemListener {
    fun onItemSelected(itemModel: BaseFolderContentItemModel)
}
