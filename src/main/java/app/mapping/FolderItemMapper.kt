/*
 * Converts folder-listing responses into the app's domain item models, picking the model class
 * from the entry type, the storage being browsed and, for files, the resolved file type.
 * toFolderItems first checks whether an entry is a folder, then branches on the storage kind and
 * its provider or secondary provider. toFileItems has no storage context and branches on each
 * item's own provider string. Both paths share one lazily created helper for file-type, extension,
 * size, MIME and icon lookups, and build media URLs from the two templates below. Missing optional
 * response fields fall back to defaults, such as an empty sharedWith list or public sharing
 * disabled.
 */
package app.mapping

import cloud.elnovik.treasure.data.models.storage.folder.FolderContentItemResponse
import cloud.elnovik.treasure.domain.model.storage.folder.FileType
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFileItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.ExtStorageSecuredFileItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.ExtStorageUnsecuredFileItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.FolderItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.PublicShare
import cloud.elnovik.treasure.domain.model.storage.folder.item.SharedFileItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.TrashFileItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.TrashFolderItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.TreasureFileItemModel
import cloud.elnovik.treasure.domain.model.storage.storage.BaseStorageModel
import cloud.elnovik.treasure.domain.model.storage.storage.Provider
import cloud.elnovik.treasure.domain.model.storage.storage.ProviderStorageModel
import cloud.elnovik.treasure.domain.model.storage.storage.SecondaryProvider
import cloud.elnovik.treasure.domain.model.storage.storage.SecondaryStorageModel

/**
 * Media URL for a file inside a storage: the first format argument is the storage uuid and the
 * second is the file uuid, so format(storageUuid, fileUuid) fills
 * /storages/<storageUuid>/files/<fileUuid>/media.
 */
private const val MEDIA_URL_TEMPLATE = "https://app.filestore.example/api/v1/storages/%1\$2s/files/%2\$2s/media"
/**
 * Media URL for a file reached through a share; it takes only the file uuid as its single format
 * argument and has no storage segment.
 */
private const val MEDIA_URL_TEMPLATE_SHARE = "https://app.filestore.example/api/v1/storages/files/shared/%1\$2s/media"

class FolderItemMapper {
	/**
	 * Built on first use and then reused for every response this instance maps; it supplies
	 * file-type parsing, extension and size formatting, MIME and icon lookups, the provider lookup
	 * and the efkMapper share parser used below.
	 */
	private val fileMapper by lazy { EfkMapperHolder() }
	private val folderMapper by lazy { FolderMapper() }

	/**
	 * Produces exactly one model per response, in the same order as responseList; baseStorage
	 * decides which model family is built for both folders and files.
	 */
	fun toFolderItems(
		responseList: List<FolderContentItemResponse>,
		baseStorage: BaseStorageModel
	): List<BaseFolderContentItemModel> {
		return responseList.map { response ->
			val isFolder = response.fileType == "folder"
			// Only the exact fileType string "folder" counts as a folder; every other value goes
			// through file-type resolution in the else branch.
			if (isFolder) {
				// Folders in a provider storage keep the provider and the shared and favorite
				// flags; in any other storage they become TrashFolderItemModel, which carries only
				// uuid, name, storage, parent and modification time.
				when (baseStorage) {
					is ProviderStorageModel -> FolderItemModel(
						uuid = response.uuid ?: "",
						name = response.name,
						storageUuid = response.storageUuid,
						parentUuid = response.parentUuid,
						lastModified = response.lastModified,
						extFolderId = response.externalFileId,
						shared = response.shared,
						favorite = response.favorite,
						provider = baseStorage.provider
					)

					else -> TrashFolderItemModel(
						uuid = response.uuid ?: "",
						name = response.name,
						storageUuid = response.storageUuid,
						parentUuid = response.parentUuid,
						lastModified = response.lastModified
					)
				}
			} else {
				// Resolved once per file and reused both for the icon lookup and for choosing
				// between the secured and unsecured models.
				val fileType = fileMapper.toFileType(response.fileType)
				// Any storage that is not a ProviderStorageModel is cast to SecondaryStorageModel
				// in the else branch, so another BaseStorageModel subtype throws
				// ClassCastException there.
				when (baseStorage) {
					is ProviderStorageModel -> when (baseStorage.provider) {
						// TCLOUD files get the full model: a sharedWith list (empty when the
						// response has none), a public-share flag (false when publicSharing or its
						// enabled value is missing) and a thumbnail URL built from the storage and
						// file uuids.
						Provider.TCLOUD -> TreasureFileItemModel(
							uuid = response.uuid ?: "",
							name = response.name,
							ext = fileMapper.extractExtension(response.name),
							sizeFormatted = fileMapper.formatSize(response.size),
							storageUuid = response.storageUuid,
							parentUuid = response.parentUuid,
							lastModified = response.lastModified,
							size = response.size,
							shared = response.shared,
							favorite = response.favorite,
							fileTypeEnum = fileType,
							mimeType = response.mimeType,
							imageRes = fileMapper.getMimeTypesMapper2().getFileIcon(
								response.mimeType,
								fileType
							),
							bigImageRes = fileMapper.getMimeTypesMapper2().getUnsecuredIcon(response.mimeType),
							mimeTypeForPicker = fileMapper.getMimeType(response.name),
							sharedWith = response.sharedWith ?: arrayListOf(),
							thumbnailUrl = MEDIA_URL_TEMPLATE.format(
								response.storageUuid,
								response.uuid
							),
							publicShare = PublicShare(
								enabled = response.publicSharing?.enabled ?: false
							)
						)

						// Other providers: cloud-secured files get a media URL, the rest don't
						else -> if (fileType == FileType.FILE_T_CLOUD) {
							// Carries the provider and a thumbnail URL, but unlike the TCLOUD
							// model it has no sharedWith list or public-share state.
							ExtStorageSecuredFileItemModel(
								uuid = response.uuid ?: "",
								name = response.name,
								ext = fileMapper.extractExtension(response.name),
								sizeFormatted = fileMapper.formatSize(response.size),
								storageUuid = response.storageUuid,
								parentUuid = response.parentUuid,
								lastModified = response.lastModified,
								size = response.size,
								fileTypeEnum = fileType,
								mimeType = response.mimeType,
								imageRes = fileMapper.getMimeTypesMapper2().getFileIcon(
									response.mimeType,
									fileType
								),
								bigImageRes = fileMapper.getMimeTypesMapper2().getUnsecuredIcon(response.mimeType),
								mimeTypeForPicker = fileMapper.getMimeType(response.name),
								shared = response.shared,
								favorite = response.favorite,
								provider = baseStorage.provider,
								thumbnailUrl = MEDIA_URL_TEMPLATE.format(response.storageUuid, response.uuid)
							)
						} else {
							// Has the same fields as the secured model except thumbnailUrl, which
							// is never set here.
							ExtStorageUnsecuredFileItemModel(
								uuid = response.uuid ?: "",
								name = response.name,
								ext = fileMapper.extractExtension(response.name),
								sizeFormatted = fileMapper.formatSize(response.size),
								storageUuid = response.storageUuid,
								parentUuid = response.parentUuid,
								lastModified = response.lastModified,
								size = response.size,
								fileTypeEnum = fileType,
								mimeType = response.mimeType,
								imageRes = fileMapper.getMimeTypesMapper2().getFileIcon(
									response.mimeType,
									fileType
								),
								bigImageRes = fileMapper.getMimeTypesMapper2().getUnsecuredIcon(response.mimeType),
								mimeTypeForPicker = fileMapper.getMimeType(response.name),
								shared = response.shared,
								favorite = response.favorite,
								provider = baseStorage.provider
							)
						}
					}

					else -> when ((baseStorage as SecondaryStorageModel).secondaryProvider) {
						// Files in the SHARED view take storageUuid from the browsed storage
						// rather than from the response, and their thumbnail URL comes from the
						// share template keyed by the file uuid alone. The response must carry
						// efk, because the !! throws NullPointerException when it is null; only
						// the cipherText of the parsed share response is kept.
						SecondaryProvider.SHARED -> SharedFileItemModel(
							uuid = response.uuid ?: "",
							name = response.name,
							ext = fileMapper.extractExtension(response.name),
							sizeFormatted = fileMapper.formatSize(response.size),
							storageUuid = baseStorage.uuid,
							parentUuid = response.parentUuid,
							lastModified = response.lastModified,
							mimeType = response.mimeType,
							mimeTypeForPicker = fileMapper.getMimeType(response.name),
							size = response.size,
							fileTypeEnum = fileType,
							imageRes = fileMapper.getMimeTypesMapper2().getFileIcon(
								response.mimeType,
								fileType
							),
							bigImageRes = fileMapper.getMimeTypesMapper2().getUnsecuredIcon(response.mimeType),
							efk = fileMapper.efkMapper.parseEfkShareResponse(
								response.efk!!
							).cipherText,
							thumbnailUrl = MEDIA_URL_TEMPLATE_SHARE.format(response.uuid)
						)

						// SHARES and PUBLIC_SHARE reuse the TCLOUD file model with the same
						// defaults and also pass the trashed flag. Every other secondary provider
						// falls through to TrashFileItemModel, whose provider is resolved from the
						// response's providerType string rather than from the storage.
						SecondaryProvider.SHARES,
						SecondaryProvider.PUBLIC_SHARE -> TreasureFileItemModel(
							uuid = response.uuid ?: "",
							name = response.name,
							ext = fileMapper.extractExtension(response.name),
							sizeFormatted = fileMapper.formatSize(response.size),
							storageUuid = response.storageUuid,
							parentUuid = response.parentUuid,
							lastModified = response.lastModified,
							size = response.size,
							shared = response.shared,
							favorite = response.favorite,
							fileTypeEnum = fileType,
							mimeType = response.mimeType,
							imageRes = fileMapper.getMimeTypesMapper2().getFileIcon(
								response.mimeType,
								fileType
							),
							bigImageRes = fileMapper.getMimeTypesMapper2().getUnsecuredIcon(response.mimeType),
							mimeTypeForPicker = fileMapper.getMimeType(response.name),
							sharedWith = response.sharedWith ?: arrayListOf(),
							thumbnailUrl = MEDIA_URL_TEMPLATE.format(
								response.storageUuid,
								response.uuid
							),
							publicShare = PublicShare(
								enabled = response.publicSharing?.enabled ?: false
							),
							trashed = response.trashed
						)

						else -> TrashFileItemModel(
							uuid = response.uuid ?: "",
							name = response.name,
							ext = fileMapper.extractExtension(response.name),
							sizeFormatted = fileMapper.formatSize(response.size),
							storageUuid = response.storageUuid,
							parentUuid = response.parentUuid,
							lastModified = response.lastModified,
							mimeType = response.mimeType,
							mimeTypeForPicker = fileMapper.getMimeType(response.name),
							size = response.size,
							fileTypeEnum = fileType,
							imageRes = fileMapper.getMimeTypesMapper2().getFileIcon(
								response.mimeType,
								fileType
							),
							bigImageRes = fileMapper.getMimeTypesMapper2().getUnsecuredIcon(response.mimeType),
							provider = fileMapper.getProviderMapper2().toProvider(response.providerType),
							thumbnailUrl = MEDIA_URL_TEMPLATE.format(
								response.storageUuid,
								response.uuid
							),
						)
					}
				}
			}
		}.toList()
	}

	/**
	 * Has no folder check, so every response becomes a file model, one per entry and in order;
	 * each item's own providerType picks the model.
	 */
	fun toFileItems(responseList: List<FolderContentItemResponse>): List<BaseFileItemModel> {
		return responseList.map {
			// The resolved provider is kept and written into the external-storage models, so each
			// item reports the provider its own response names.
			when (val provider = fileMapper.getProviderMapper2().toProvider(it.providerType)) {
				Provider.TCLOUD -> {
					val fileType = fileMapper.toFileType(it.fileType)
					TreasureFileItemModel(
						uuid = it.uuid ?: "",
						name = it.name,
						ext = fileMapper.extractExtension(it.name),
						sizeFormatted = fileMapper.formatSize(it.size),
						storageUuid = it.storageUuid,
						parentUuid = it.parentUuid,
						lastModified = it.lastModified,
						size = it.size,
						shared = it.shared,
						favorite = it.favorite,
						fileTypeEnum = fileType,
						mimeType = it.mimeType,
						imageRes = fileMapper.getMimeTypesMapper2().getFileIcon(it.mimeType, fileType),
						bigImageRes = fileMapper.getMimeTypesMapper2().getUnsecuredIcon(it.mimeType),
						mimeTypeForPicker = fileMapper.getMimeType(it.name),
						sharedWith = it.sharedWith ?: arrayListOf(),
						thumbnailUrl = MEDIA_URL_TEMPLATE.format(it.storageUuid, it.uuid),
						publicShare = PublicShare(
							enabled = it.publicSharing?.enabled ?: false
						)
					)
				}

				else -> {
					val fileType = fileMapper.toFileType(it.fileType)
					// Same split as in toFolderItems: FILE_T_CLOUD files become secured models
					// with a thumbnail URL, and all other file types become unsecured models
					// without one.
					if (fileType == FileType.FILE_T_CLOUD) {
						ExtStorageSecuredFileItemModel(
							uuid = it.uuid ?: "",
							name = it.name,
							ext = fileMapper.extractExtension(it.name),
							sizeFormatted = fileMapper.formatSize(it.size),
							storageUuid = it.storageUuid,
							parentUuid = it.parentUuid,
							lastModified = it.lastModified,
							size = it.size,
							fileTypeEnum = fileType,
							mimeType = it.mimeType,
							imageRes = fileMapper.getMimeTypesMapper2().getFileIcon(it.mimeType, fileType),
							bigImageRes = fileMapper.getMimeTypesMapper2().getUnsecuredIcon(it.mimeType),
							mimeTypeForPicker = fileMapper.getMimeType(it.name),
							shared = it.shared,
							favorite = it.favorite,
							provider = provider,
							thumbnailUrl = MEDIA_URL_TEMPLATE.format(it.storageUuid, it.uuid)
						)
					} else {
						ExtStorageUnsecuredFileItemModel(
							uuid = it.uuid ?: "",
							name = it.name,
							ext = fileMapper.extractExtension(it.name),
							sizeFormatted = fileMapper.formatSize(it.size),
							storageUuid = it.storageUuid,
							parentUuid = it.parentUuid,
							lastModified = it.lastModified,
							size = it.size,
							fileTypeEnum = fileType,
							mimeType = it.mimeType,
							imageRes = fileMapper.getMimeTypesMapper2().getFileIcon(it.mimeType, fileType),
							bigImageRes = fileMapper.getMimeTypesMapper2().getUnsecuredIcon(it.mimeType),
							mimeTypeForPicker = fileMapper.getMimeType(it.name),
							shared = it.shared,
							favorite = it.favorite,
							provider = provider
						)
					}
				}
			}
		}.toList()
	}
}
