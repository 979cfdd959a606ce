/*
 * Folder entry that always uses the ic_folder and ic_folder_big drawables, adding an external
 * folder id, shared and favorite flags and the provider to the base fields.
 */
package cloud.elnovik.treasure.domain.model.storage.folder.item

import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.storage.storage.Provider

class FolderItemModel(
    uuid: String,
    name: String,
    storageUuid: String?,
    parentUuid: String?,
    lastModified: String?,
    val extFolderId: String?,
    val shared: Boolean,
    val favorite: Boolean,
    val provider: Provider
) : BaseFolderContentItemModel(
    uuid, name, storageUuid, parentUuid, lastModified,
    R.drawable.ic_folder, R.drawable.ic_folder_big,
)
