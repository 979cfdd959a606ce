/*
 * File entry for an external storage provider that carries shared and favorite flags plus a
 * thumbnail URL; all other arguments, the provider included, go unchanged to BaseFileItemModel.
 */
package cloud.elnovik.treasure.domain.model.storage.folder.item

import cloud.elnovik.treasure.domain.model.storage.folder.FileType
import cloud.elnovik.treasure.domain.model.storage.storage.Provider

/**
 * lastModified must be non-null here, although the base constructor accepts null.
 */
class ExtStorageSecuredFileItemModel(
    uuid: String,
    name: String,
    ext: String,
    sizeFormatted: String,
    storageUuid: String?,
    parentUuid: String?,
    lastModified: String,
    size: Long,
    fileTypeEnum: FileType,
    mimeType: String?,
    imageRes: Int,
    bigImageRes: Int,
    mimeTypeForPicker: String,
    val shared: Boolean,
    val favorite: Boolean,
    provider: Provider,
    val thumbnailUrl: String
) : BaseFileItemModel(
    uuid, name, ext, sizeFormatted, storageUuid, parentUuid, lastModified,
    size, fileTypeEnum, mimeType, imageRes, bigImageRes, provider, mimeTypeForPicker
)
