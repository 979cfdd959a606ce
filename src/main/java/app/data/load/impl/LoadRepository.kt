/*
 * Declares the contract for tracking downloads and uploads. It covers storing load entries with
 * their status and progress, resolving provider download info and file versions, managing
 * temporary and published URIs, and exposing RxJava streams of load items. Synchronous members
 * return plain values, and network-facing ones return Single, Maybe, Observable or Completable. To
 * start a download, a caller needs a BaseDownloadInfoModel from requestDownloadInfo,
 * requestDownloadInfoByPath or getDownloadInfo, plus the TreasureFileVersion that getFileVersion
 * derives from that model.
 */
package app.data.load.impl

import android.net.Uri
import cloud.elnovik.treasure.data.models.storage.events.BaseLoadEvent
import cloud.elnovik.treasure.data.models.storage.load.DownloadEntity
import cloud.elnovik.treasure.data.models.storage.load.LoadOpType
import cloud.elnovik.treasure.data.models.storage.load.LoadStatus
import cloud.elnovik.treasure.data.models.storage.load.TreasureFileVersion
import cloud.elnovik.treasure.domain.model.load.BaseLoadItemModel
import cloud.elnovik.treasure.domain.model.media.MediaPreviewModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFileItemModel
import cloud.elnovik.treasure.domain.model.storage.storage.download.BaseDownloadInfoModel
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

interface LoadRepository {

    /**
     * Delivered as a Single, so callers must subscribe to get the token string that
     * requestDownloadInfo and requestDownloadInfoByPath take.
     */
    val accessToken: Single<String>

    fun getEncryptionKey(): ByteArray

    fun cancelLoad(id: Long)

    fun clearLoadItems()

    /**
     * Reactive counterpart of cancelLoad, for use inside Rx chains.
     */
    fun cancelLoadAsync(id: Long): Completable

    fun buildDownloadUri(fileDir: String, fileName: String): Uri

    fun createTempUri(fileDir: String, fileName: String): Uri

    fun deleteUri(uri: Uri)

    fun publishFile(uri: Uri)

    fun deleteLoadItem(id: Long)

    fun updateLoadStatus(id: Long, state: LoadStatus)

    fun updateLoadStatus(id: Long, state: LoadStatus, uri: Uri)

    fun updateProgress(id: Long, progress: Int): Int

    /**
     * Updates the status of all load items that currently have [oldStatus]
     * */
    fun replaceLoadStatus(oldStatus: LoadStatus, newStatus: LoadStatus)

    fun insertDownloads(downloadList: List<DownloadEntity>): List<Long>

    fun getDownloadsByOpType(opType: LoadOpType): List<DownloadEntity>

    fun removeTempUri(uri: Uri?)

    /**
     * Emits Int progress values while the file is written to uri. The version and downloadInfo
     * come from getFileVersion and the request methods, and fileEfk is nullable.
     */
    fun downloadFileWithProgress(
        uri: Uri,
        isTCloudFile: Boolean,
        fileSize: Long,
        fileEfk: String?,
        version: TreasureFileVersion,
        downloadInfo: BaseDownloadInfoModel
    ): Observable<Int>

    /**
     * As a Maybe, it emits at most one DownloadEntity and may complete empty, which subscribers
     * must handle.
     */
    fun observeDownloads(): Maybe<DownloadEntity>

    /**
     * A continuing stream of load item lists; fetchLoadItems gives a one-shot snapshot of the same
     * type instead.
     */
    fun observeLoadItems(): Observable<ArrayList<BaseLoadItemModel>>

    fun postLoadEvent(loadEvent: BaseLoadEvent)

    fun getFileVersion(downloadInfo: BaseDownloadInfoModel): Single<TreasureFileVersion>

    fun requestDownloadInfo(
        accessToken: String,
        providerType: String,
        providerFileUuid: String
    ): Single<BaseDownloadInfoModel>

    /**
     * Same inputs as requestDownloadInfo, except that the third one identifies a storage rather
     * than a provider file.
     */
    fun requestDownloadInfoByPath(
        accessToken: String,
        providerType: String,
        storageUuid: String
    ): Single<BaseDownloadInfoModel>

    fun getDownloadInfo(accountUuid: String): Single<BaseDownloadInfoModel>

    fun updateStatuses(ids: List<LoadStatus>)

    fun removeItems(files: List<BaseFileItemModel>)

    fun createUploadSession(treasureUuid: String, fileName: String): Single<String>

    fun fetchLoadItems(): Single<ArrayList<BaseLoadItemModel>>

    fun getMediaPreview(treasureUuid: String): Single<MediaPreviewModel>

    fun getMediaPreviewForFile(storageUuid: String, path: String): Single<MediaPreviewModel>

    fun getAccountUuid(): String

    fun getDeviceId(): String

    fun getTempRsa(): Single<String>
}
