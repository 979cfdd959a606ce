/*
 * Folder entry for search results with only the base fields, always using the ic_folder and
 * ic_folder_big icons.
 */
package cloud.elnovik.treasure.domain.model.storage.folder.item

import cloud.elnovik.treasure.R

class SearchFolderItemModel(
    uuid: String,
    name: String,
    storageUuid: String?,
    parentUuid: String?,
    lastModified: String?,
) : BaseFolderContentItemModel(
    uuid, name, storageUuid, parentUuid, lastModified,
    R.drawable.ic_folder, R.drawable.ic_folder_big,
)
