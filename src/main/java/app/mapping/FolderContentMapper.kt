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
        if (providerType.isNullOrEmpty()) Provider.BOX else getProviderMapper().toProvider(providerType)

    fun mapContentItems(responseList: List<FolderContentItemResponse>): List<BaseFolderContentItemModel> {
        val list = mutableListOf<BaseFolderContentItemModel>()
        for (item in responseList) {
            // Only an exact "folder" type yields a folder model, which keeps just uuid and name. A
            // null uuid becomes an empty string in both branches.
            val folderItem = if (item.fileType == folderType) {
                SearchFolderItemModel(
                    uuid = item.uuid ?: "",
                    name = item.name,
                )
            } else {
                // The ".treasure" suffix is dropped only for cloud files on GDRIVE or DROPBOX.
                // extension and pureMimeType still use the unstripped name. A shared item with an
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
                    extension = extractExtension(item.name),
                    size = formatSize(item.size),
                    storageUuid = if (item.shared && item.efk != null) item.parentUuid else item.storageUuid,
                    parentUuid = item.parentUuid,
                    lastModified = item.lastModified,
                    mimeType = item.mimeType,
                    pureMimeType = getMimeType(item.name),
                    bytes = item.size,
                    fileType = toFileType(item.fileType),
                    drawableId = getMimeTypesMapper().getFileIcon(
                        item.mimeType, toFileType(item.fileType)
                    ),
                    cloudProvider = toCloudProvider(item.providerType),
                    externalFileId = item.externalFileId,
                    cipherText = item.efk?.let { efkMapper.parseEfkShareResponse(it).cipherText },
                    isShared = item.shared,
                    isTrashed = item.trashed,
                    isFavorite = item.favorite,
                    sharerEmail = item.sharerEmail
                )
            }
            list.add(folderItem)
        }
        // Returns a read-only copy, so callers cannot change the list built here.
        return list.toList()
    }
}
