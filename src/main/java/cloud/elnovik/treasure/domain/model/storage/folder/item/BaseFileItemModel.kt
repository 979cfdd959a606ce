/*
 * Abstract base for file entries in a folder listing. It adds extension, byte and formatted size,
 * file type, MIME types and provider to the common fields it forwards to
 * BaseFolderContentItemModel.
 */
package cloud.elnovik.treasure.domain.model.storage.folder.item

import cloud.elnovik.treasure.domain.model.storage.folder.FileType
import cloud.elnovik.treasure.domain.model.storage.storage.Provider
import java.io.Serializable

/**
 * Equality comes from the parent, so none of the fields added here affect equals or hashCode.
 */
abstract class BaseFileItemModel(
    uuid: String,
    name: String,
    val ext: String,
    val sizeFormatted: String,
    storageUuid: String?,
    parentUuid: String?,
    lastModified: String?,
    val size: Long,
    val fileTypeEnum: FileType,
    val mimeType: String?,
    imageRes: Int,
    bigImageRes: Int,
    val provider: Provider,
    val mimeTypeForPicker: String
) : BaseFolderContentItemModel(uuid, name, storageUuid, parentUuid, lastModified, imageRes, bigImageRes), Serializable
