/*
 * File entry whose provider is always Provider.TCLOUD, adding a mutable efk string and a thumbnail
 * URL.
 */
package cloud.elnovik.treasure.domain.model.storage.folder.item

import cloud.elnovik.treasure.domain.model.storage.folder.FileType
import cloud.elnovik.treasure.domain.model.storage.storage.Provider

/**
 * Parameter order differs from BaseFileItemModel: mimeType and mimeTypeForPicker come before size
 * and fileTypeEnum, so positional callers must follow this order.
 */
class SharedFileItemModel(
    uuid: String,
    name: String,
    ext: String,
    sizeFormatted: String,
    storageUuid: String?,
    parentUuid: String?,
    lastModified: String,
    mimeType: String?,
    mimeTypeForPicker: String,
    size: Long,
    fileTypeEnum: FileType,
    imageRes: Int,
    bigImageRes: Int,
    var efk: String,
    val thumbnailUrl : String
) : BaseFileItemModel(
    uuid, name, ext, sizeFormatted, storageUuid, parentUuid, lastModified,
    size, fileTypeEnum, mimeType, imageRes, bigImageRes, Provider.TCLOUD, mimeTypeForPicker
)
