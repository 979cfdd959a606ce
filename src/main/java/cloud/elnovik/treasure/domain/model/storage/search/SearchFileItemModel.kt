/*
 * Describes one file found by a search. It extends the base file item with an external uuid, efk,
 * share, trash and favorite flags, and the sharer's email. The shared fields go up to
 * BaseFileItemModel in that class's own argument order, so size, fileTypeEnum and mimeType are
 * reordered, and imageRes fills two base slots. clone rebuilds an equal item from the current
 * values.
 */
package cloud.elnovik.treasure.domain.model.storage.search

import cloud.elnovik.treasure.domain.model.storage.folder.FileType
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFileItemModel
import cloud.elnovik.treasure.domain.model.storage.storage.Provider

class SearchFileItemModel(
    uuid: String,
    name: String,
    ext: String,
    sizeFormatted: String,
    storageUuid: String?,
    parentUuid: String?,
    lastModified: String?,
    mimeType: String?,
    mimeTypeForPicker: String,
    size: Long,
    fileTypeEnum: FileType,
    imageRes: Int,
    provider: Provider,
    val extUuid: String?,
    var efk: String?,
    val shared: Boolean = false,
    val trashed: Boolean = false,
    val favorite: Boolean = false,
    val sharerEmail: String?,
) : BaseFileItemModel(
    uuid, name, ext, sizeFormatted, storageUuid, parentUuid,
    lastModified, size, fileTypeEnum, mimeType, imageRes, imageRes, provider, mimeTypeForPicker
), Cloneable {

    /**
     * Builds a new instance from every current constructor value. Because efk is the only var
     * here, it can then change on the copy without touching the original. Referenced objects such
     * as provider are shared, not copied.
     */
    override fun clone(): SearchFileItemModel {
        return SearchFileItemModel(
            uuid,
            name,
            ext,
            sizeFormatted,
            storageUuid,
            parentUuid,
            lastModified,
            mimeType,
            mimeTypeForPicker,
            size,
            fileTypeEnum,
            imageRes,
            provider,
            extUuid,
            efk,
            shared,
            trashed,
            favorite,
            sharerEmail
        )
    }

}
