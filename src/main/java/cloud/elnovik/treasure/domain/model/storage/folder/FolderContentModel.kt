/*
 * Holds folder contents with offset, size and totalSize counts, plus a path and parent UUID that
 * may be null.
 */
package cloud.elnovik.treasure.domain.model.storage.folder

import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel

data class FolderContentModel(
    val path: String?,
    val contents: List<BaseFolderContentItemModel>,
    val offset: Int,
    val size: Int,
    val totalSize: Int,
    val parentUuid: String?
)
