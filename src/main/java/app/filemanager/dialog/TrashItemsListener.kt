/*
 * Callback that receives the list of items the user confirmed.
 */
package app.filemanager.dialog

import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel

interface TrashItemsListener {
    fun onItemsConfirmed(items: List<BaseFolderContentItemModel>)
}
