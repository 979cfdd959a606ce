/*
 * Callbacks that FolderListAdapter invokes when a folder or file is opened, when sharing is
 * requested for an item, and whenever its multi-selection state changes.
 */
package app.storage.folder.adapter

import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFileItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.FolderItemModel

interface FolderActionListener {
    fun onFolderOpen(folder: FolderItemModel)
    fun onFileOpen(file: BaseFileItemModel, items: List<BaseFolderContentItemModel>)
    fun onShareRequested(item: BaseFolderContentItemModel)
    /**
     * FolderListAdapter passes null for hasSelectedItems, false and an empty list whenever
     * selection mode is off.
     */
    fun onSelectionChanged(hasSelectedItems: Boolean?, selectedAllItems: Boolean,
                           selectedItems: List<BaseFolderContentItemModel>)
}
