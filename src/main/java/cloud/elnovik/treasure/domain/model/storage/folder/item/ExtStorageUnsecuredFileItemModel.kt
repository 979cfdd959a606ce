/*
 * File entry for an external storage provider with shared and favorite flags but no thumbnail URL;
 * all other arguments, the provider included, go unchanged to BaseFileItemModel.
 */
package cloud.elnovik.treasure.domain.model.storage.folder.item

import cloud.elnovik.treasure.domain.model.storage.folder.FileType
import cloud.elnovik.treasure.domain.model.storage.storage.Provider

/**
 * Requires a non-null lastModified, which is narrower than the nullable base parameter.
 */
class ExtStorageUnsecuredFileItemModel(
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
    provider: Provider
) : BaseFileItemModel(
    uuid, name, ext, sizeFormatted, storageUuid, parentUuid, lastModified,
    size, fileTypeEnum, mimeType, imageRes, bigImageRes, provider, mimeTypeForPicker
)
