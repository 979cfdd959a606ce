/*
 * Folder entry for trash listings holding only the base fields, with the fixed ic_folder and
 * ic_folder_big icons.
 */
package cloud.elnovik.treasure.domain.model.storage.folder.item

import cloud.elnovik.treasure.R

class TrashFolderItemModel(
    uuid: String,
    name: String,
    storageUuid: String?,
    parentUuid: String?,
    lastModified: String?,
) : BaseFolderContentItemModel(
    uuid, name, storageUuid, parentUuid, lastModified,
    R.drawable.ic_folder, R.drawable.ic_folder_big,
)
