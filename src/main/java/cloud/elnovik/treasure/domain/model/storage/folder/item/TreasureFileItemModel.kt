/*
 * File entry whose provider is always Provider.TCLOUD, adding shared and favorite flags, the
 * sharedWith string list, a thumbnail URL, public share state and a trashed flag that defaults to
 * false.
 */
package cloud.elnovik.treasure.domain.model.storage.folder.item

import cloud.elnovik.treasure.domain.model.storage.folder.FileType
import cloud.elnovik.treasure.domain.model.storage.storage.Provider
import java.util.ArrayList

/**
 * shared and favorite sit between size and fileTypeEnum in this constructor, so positional
 * arguments must follow this order rather than the base one.
 */
class TreasureFileItemModel(
    uuid: String,
    name: String,
    ext: String,
    sizeFormatted: String,
    storageUuid: String?,
    parentUuid: String?,
    lastModified: String,
    size: Long,
    val shared: Boolean,
    val favorite: Boolean,
    fileTypeEnum: FileType,
    mimeType: String?,
    imageRes: Int,
    bigImageRes: Int,
    mimeTypeForPicker: String,
    val sharedWith: ArrayList<String>,
    val thumbnailUrl: String,
    val publicShare: PublicShare,
    val trashed: Boolean = false
) : BaseFileItemModel(
    uuid, name, ext, sizeFormatted, storageUuid, parentUuid, lastModified,
    size, fileTypeEnum, mimeType, imageRes, bigImageRes, Provider.TCLOUD, mimeTypeForPicker
)
