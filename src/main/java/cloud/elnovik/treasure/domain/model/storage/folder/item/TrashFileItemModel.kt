/*
 * File entry for trash listings that adds a thumbnail URL and passes the given provider to
 * BaseFileItemModel.
 */
package cloud.elnovik.treasure.domain.model.storage.folder.item

import cloud.elnovik.treasure.domain.model.storage.folder.FileType
import cloud.elnovik.treasure.domain.model.storage.storage.Provider

/**
 * As in SharedFileItemModel, the MIME type parameters come before size and fileTypeEnum, unlike
 * the base constructor order.
 */
class TrashFileItemModel(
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
    provider: Provider,
    val thumbnailUrl: String
) : BaseFileItemModel(
    uuid, name, ext, sizeFormatted, storageUuid, parentUuid, lastModified,
    size, fileTypeEnum, mimeType, imageRes, bigImageRes, provider, mimeTypeForPicker
)
