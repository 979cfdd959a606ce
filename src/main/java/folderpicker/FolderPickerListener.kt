/*
 * Callback a parent fragment implements to receive the picked destination: the OK button text,
 * storage name and IDs, navigation path and the files given to the picker.
 */
package folderpicker

import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFileItemModel
import cloud.elnovik.treasure.domain.model.storage.storage.NavigationItem

interface FolderPickerListener {
    fun onFolderChosen(
        buttonLabel: String,
        storageName: String,
        folderUuid: String,
        storageUuid: String,
        navigationItems: List<NavigationItem>?,
        fileList: List<BaseFileItemModel>
    )
}
