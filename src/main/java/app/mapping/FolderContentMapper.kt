package app.mapping

import app.keys.EfkMapper
import cloud.elnovik.treasure.data.models.storage.folder.FolderContentItemResponse
import cloud.elnovik.treasure.domain.model.storage.folder.FileType
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.SearchFolderItemModel
import cloud.elnovik.treasure.domain.model.storage.search.SearchFileItemModel
import cloud.elnovik.treasure.domain.model.storage.storage.Provider

/**
 * Converts folder listing responses into folder or file models, keeping the response order. An
 * empty input gives an empty list.
 */
class FolderContentMapper : FileHelper() {

    private val folderType: String = "folder"
    private val efkMapper: EfkMapper by lazy { EfkMapper() }

    // A missing or empty provider type falls back to BOX
    private fun toCloudProvider(providerType: String?): Provider =
        if (providerType.isNullOrEmpty()) Provider.BOX else getProviderMapper2().toProvider(providerType)

    fun mapContentItems(responseList: List<FolderContentItemResponse>): List<BaseFolderContentItemModel> {
        val list = mutableListOf<BaseFolderContentItemModel>()
        for (item in responseList) {
            // Only an exact "folder" type yields a folder model (no size, type or keys). A
            // null uuid becomes an empty string in both branches.
            val folderItem = if (item.fileType == folderType) {
                SearchFolderItemModel(
                    uuid = item.uuid ?: "",
                    name = item.name,
                    storageUuid = item.storageUuid,
                    parentUuid = item.parentUuid,
                    lastModified = item.lastModified,
                )
            } else {
                // The ".treasure" suffix is dropped only for cloud files on GDRIVE or DROPBOX.
                // ext and mimeTypeForPicker still use the unstripped name. A shared item with an
                // efk takes parentUuid as its storageUuid.
                SearchFileItemModel(
                    uuid = item.uuid ?: "",
                    name = if (toFileType(item.fileType) == FileType.FILE_T_CLOUD
                        && (toCloudProvider(item.providerType) == Provider.GDRIVE
                            || toCloudProvider(item.providerType) == Provider.DROPBOX)
                    ) {
                        // Hide .treasure extension
                        item.name.removeSuffix(".treasure")
                    } else item.name,
                    ext = extractExtension(item.name),
                    sizeFormatted = formatSize(item.size),
                    storageUuid = if (item.shared && item.efk != null) item.parentUuid else item.storageUuid,
                    parentUuid = item.parentUuid,
                    lastModified = item.lastModified,
                    mimeType = item.mimeType,
                    mimeTypeForPicker = getMimeType(item.name),
                    size = item.size,
                    fileTypeEnum = toFileType(item.fileType),
                    imageRes = getMimeTypesMapper2().getFileIcon(
                        item.mimeType, toFileType(item.fileType)
                    ),
                    provider = toCloudProvider(item.providerType),
                    extUuid = item.externalFileId,
                    efk = item.efk?.let { efkMapper.parseEfkShareResponse(it).cipherText },
                    shared = item.shared,
                    trashed = item.trashed,
                    favorite = item.favorite,
                    sharerEmail = item.sharerEmail
                )
            }
            list.add(folderItem)
        }
        // Returns a read-only copy, so callers cannot change the list built here.
        return list.toList()
    }
}
