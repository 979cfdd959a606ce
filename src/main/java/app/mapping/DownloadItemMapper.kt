/*
 * Turns stored download records into list-item models for the downloads screen.
 * LoadStatusCodeMapper decodes each record's status code, which picks one of six model classes;
 * each model gets an icon from the shared MimeTypeResolver, and records with any other status are
 * left out. Helpers alongside read an item's efk, add a .pdf suffix for types in mimeTypesGDrive,
 * and build a Bearer token string.
 */
package app.mapping

import android.net.Uri
import cloud.elnovik.treasure.data.models.storage.load.DownloadEntity
import cloud.elnovik.treasure.data.models.storage.load.LoadStatus
import cloud.elnovik.treasure.domain.model.load.BaseLoadItemModel
import cloud.elnovik.treasure.domain.model.load.DownloadCompletedItemModel
import cloud.elnovik.treasure.domain.model.load.DownloadErrorItemModel
import cloud.elnovik.treasure.domain.model.load.DownloadErrorNoReloadItemModel
import cloud.elnovik.treasure.domain.model.load.DownloadInProgressItemModel
import cloud.elnovik.treasure.domain.model.load.DownloadQueueItemModel
import cloud.elnovik.treasure.domain.model.load.DownloadVersionErrorNoReloadItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFileItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.SharedFileItemModel
import cloud.elnovik.treasure.domain.model.storage.search.SearchFileItemModel

class DownloadItemMapper: BaseLoader() {

	init {
		// Result is not used
		listOf(1, 40)
	}

	/**
	 * Created on first use; this one instance serves icon lookups in toLoadItems and the type set
	 * in appendPdfIfNeeded.
	 */
	private val mimeTypesMapper by lazy { MimeTypeResolver() }
	private val loadStatusMapper by lazy { LoadStatusCodeMapper() }

	/**
	 * Only shared or search file items carry an efk; any other BaseFileItemModel subtype gives
	 * null.
	 */
	fun getFileEfk(item: BaseFileItemModel): String? {
		return (item as? SharedFileItemModel)?.efk
			?: (item as? SearchFileItemModel)?.efk
	}

	/**
	 * "Report" with a type in mimeTypesGDrive becomes "Report.pdf"; a type outside that set keeps
	 * the name unchanged.
	 */
	fun appendPdfIfNeeded(fileName: String, mimeType: String?): String {
		val mimeTypesGDrive = getMimeTypesMapper3().mimeTypesGDrive
		return if (mimeTypesGDrive.contains(mimeType)) {
			"$fileName.pdf"
		} else fileName
	}

	/**
	 * "abc" gives "Bearer abc".
	 */
	fun toBearerToken(accessToken: String) = "Bearer $accessToken"

	/**
	 * Keeps input order, and each kept record gives one model. downloadId must be non-null for
	 * every shown status, or !! throws NullPointerException.
	 */
	fun toLoadItems(downloadsEntity: List<DownloadEntity>): ArrayList<BaseLoadItemModel> {

		return arrayListOf<BaseLoadItemModel>().apply {
			downloadsEntity.forEach {
				// Unrecognised statuses reach else, give null and are skipped by ?.also(::add), so
				// the result can be shorter than the input.
				when (loadStatusMapper.fromStatusCode(it.status)) {
					LoadStatus.QUEUE -> {
						DownloadQueueItemModel(
							loadId = it.downloadId!!,
							icResIs = getMimeTypesMapper3().getFileIconBySecured(it.mimeType, it.isTcloud),
							fileName = it.fileName
						)
					}
					LoadStatus.IN_PROGRESS -> {
						DownloadInProgressItemModel(
							loadId = it.downloadId!!,
							icResIs = getMimeTypesMapper3().getFileIconBySecured(it.mimeType, it.isTcloud),
							fileName = it.fileName,
							progress = it.progress
						)
					}
					// Only completed items carry a uri and mimeType; a null uri is parsed as an
					// empty string rather than skipped.
					LoadStatus.COMPLETED -> {
						DownloadCompletedItemModel(
							loadId = it.downloadId!!,
							icResIs = getMimeTypesMapper3().getFileIconBySecured(it.mimeType, it.isTcloud),
							fileName = it.fileName,
							uri = Uri.parse(it.uri.orEmpty()),
							mimeType = it.mimeType
						)
					}
					LoadStatus.ERROR -> {
						DownloadErrorItemModel(
							loadId = it.downloadId!!,
							icResIs = getMimeTypesMapper3().getFileIconBySecured(it.mimeType, it.isTcloud),
							fileName = it.fileName
						)
					}
					LoadStatus.ERROR_NO_RELOAD -> {
						DownloadErrorNoReloadItemModel(
							loadId = it.downloadId!!,
							icResIs = getMimeTypesMapper3().getFileIconBySecured(it.mimeType, it.isTcloud),
							fileName = it.fileName
						)
					}
					LoadStatus.VERSION_ERROR -> {
						DownloadVersionErrorNoReloadItemModel(
							loadId = it.downloadId!!,
							icResIs = getMimeTypesMapper3().getFileIconBySecured(it.mimeType, it.isTcloud),
							fileName = it.fileName
						)
					}
					// Other statuses are not shown in the list
					else -> null
				}?.also(::add)
			}
		}
	}

	/**
	 * Hands out the lazily created resolver, so callers share the instance used for this mapper's
	 * icons.
	 */
	fun getMimeTypesMapper3() = mimeTypesMapper

}
