/*
 * Callbacks EmptyTrashDialog uses to delete a list, one item, or the whole trash.
 */
package app.filemanager.dialog

import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel

interface  OnEmptyTrashListener {
    fun onDeleteItems(items: List<BaseFolderContentItemModel>)
    fun onEmptyTrash()
    fun onDeleteItem(item: BaseFolderContentItemModel?)
}
