package app.download.flow

import android.net.Uri
import app.data.load.impl.LoadRepository
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.data.models.storage.events.FileDownloadError
import cloud.elnovik.treasure.data.models.storage.load.DownloadEntity
import cloud.elnovik.treasure.data.models.storage.load.LoadStatus
import cloud.elnovik.treasure.domain.model.error.BigFileException
import cloud.elnovik.treasure.domain.model.error.NotSupportedFileVersionException
import cloud.elnovik.treasure.domain.model.error.UpdateDownloadException
import cloud.elnovik.treasure.domain.model.load.events.AllFilesDownloadedEvent
import cloud.elnovik.treasure.domain.model.load.events.BaseEvent
import cloud.elnovik.treasure.domain.model.load.events.ErrorEvent
import cloud.elnovik.treasure.domain.model.load.events.ProgressEvent
import io.reactivex.Completable
import io.reactivex.Observable
import java.net.SocketException
import java.net.UnknownHostException
import javax.net.ssl.SSLException

/**
 * Provide a central behavior to download a file.
 */
class DownloadFileHelper(val repository: LoadRepository) {
    // region Properties
    /**
     * Store the last entity to be downloaded to update its status when the download fails.
     */
    var currentEntity: DownloadEntity? = null

    /**
     * Store the current temp uri for the [currentEntity] to be downloaded.
     */
    var currentUri: Uri? = null

    /**
     * Fetch the download file use case to retrieve the file information and download the file.
     */
    val downloadFileUseCaseHelper: EfkDecryptor by lazy { EfkDecryptor(repository) }


    /**
     * The connecting notification title.
     */
    val connectingTitle = App.instance.getString(R.string.notification_title_connecting)

    /**
     * The downloading notification title.
     */
    val downloadingTitle = App.instance.getString(R.string.notification_title_downloading)

    /**
     * The download error notification title.
     */
    val errorDownloading = App.instance.getString(R.string.notification_title_error_downloading)

    /**
     * The version error notification title.
     */
    val versionErrorTitle = App.instance.getString(R.string.notification_title_version_error_downloading)

    /**
     * The no connection error message.
     */
    val connectionError = App.instance.getString(R.string.error_connection)
    // endregion

    // region Companion
    companion object {
        // region Download Pipeline
        /**
         * Download the entity's file's metadata.
         */
        @JvmStatic
        fun preDownload2(
                helper: DownloadFileHelper,
                entity: DownloadEntity
        ): Observable<BaseEvent> {
            // These values are read once, up front, before a request is chosen.
            val efk = entity.efk
            val fileUUID = entity.fileUuid
            val storageUUID = entity.storageUuid
            val mimeType = entity.mimeType
            val efs = entity.externalFileId
            // This runs for every entity; provider is only needed in the path lookup branch.
            val path = entity.provider
            // Precedence: a non-empty efk comes first, then a non-empty fileUUID, and the path
            // lookup comes last.
            return when {
                null != efk && efk.isNotEmpty() -> {
                    helper.downloadFileUseCaseHelper
                            .fetchDownloadInfo(efk, fileUUID,
                                    DownloadEntityEfkSetter(entity))
                }
                fileUUID.isNotEmpty() -> {
                    // storageUUID must be non-null here and in the path branch.
                    helper.repository.requestDownloadInfo(
                            storageUUID!!, fileUUID, mimeType)
                }
                else -> {
                    // externalFileId must be non-null whenever both efk and fileUUID are empty.
                    helper.repository.requestDownloadInfoByPath(storageUUID!!, efs!!, path!!)
                }
            }
                    .flatMap(DownloadVersionFetcher(helper, entity))
                    .flatMapObservable(DownloadFinishFlow(helper, entity))
        }

        /**
         * Start the flow of download progress with the connecting title at 0%.
         */
        @JvmStatic
        fun progressEvent(helper: DownloadFileHelper): Observable<BaseEvent> {
            // A single event at progress 0 with the connecting title, emitted before any real
            // progress.
            return Observable.just<BaseEvent>(
                    ProgressEvent(
                            helper.connectingTitle,
                            helper.repository.getDeviceId(),
                            0,
                            true))
        }

        // endregion

        // region Failure Pipeline
        /**
         * Handle any errors while downloading the file. Some are mapped to show a unique
         * dialog.
         */
        @JvmStatic
        fun mapError(helper: DownloadFileHelper, error: Throwable): Observable<BaseEvent> {
            // A RuntimeException is unwrapped to its cause. A wrapped SocketException counts as a
            // connection error, and a RuntimeException with no cause reaches the else branch.
            val cause: Throwable? = when (error) {
                is RuntimeException -> error.cause
                else -> error
            }
            // A BigFileException ends the stream with no events and no status change here.
            return when (cause) {
                is BigFileException -> Observable.empty<BaseEvent>()
                is UpdateDownloadException -> {
                    // Removes only the uri carried by the exception, not currentUri.
                    helper.repository.removeTempUri(cause.uri)
                    Observable.empty<BaseEvent>()
                }
                is NotSupportedFileVersionException -> {
                    // Skipped when there is no current entity; the event below then uses the
                    // downloading title.
                    helper.currentEntity?.apply {
                        helper.repository.updateProgress(downloadId!!, 0)
                        helper.repository.updateLoadStatus(downloadId!!, LoadStatus.VERSION_ERROR)

                        // Every queued entry is moved to VERSION_ERROR too, so nothing is left
                        // waiting after this stream ends.
                        helper.repository.replaceLoadStatus(oldStatus = LoadStatus.QUEUE,
                                newStatus = LoadStatus.VERSION_ERROR)

                        helper.repository.removeTempUri(helper.currentUri)
                        helper.repository.postLoadEvent(FileDownloadError())
                    }
                    Observable.just<BaseEvent>(
                            ErrorEvent(helper.currentEntity?.fileName ?: helper.downloadingTitle, helper.versionErrorTitle),
                            // Final event to indicate that the downloads are finished.
                            AllFilesDownloadedEvent())
                }
                is SSLException, is UnknownHostException, is SocketException -> {
                    // Connection failures fail the current entity and move all queued entries to
                    // ERROR.
                    helper.currentEntity?.apply {
                        helper.repository.updateProgress(downloadId!!, 0)
                        helper.repository.updateLoadStatus(downloadId!!, LoadStatus.ERROR)

                        helper.repository.replaceLoadStatus(oldStatus = LoadStatus.QUEUE,
                                newStatus = LoadStatus.ERROR)

                        helper.repository.removeTempUri(helper.currentUri)
                        helper.repository.postLoadEvent(FileDownloadError())
                    }
                    Observable.just<BaseEvent>(
                            ErrorEvent(helper.connectionError, helper.errorDownloading),
                            // Final event to indicate that the downloads are finished.
                            AllFilesDownloadedEvent())
                }
                else -> {
                    // Unlike the cases above, queued entries keep their status and no
                    // AllFilesDownloadedEvent is emitted when a current entity exists.
                    return if (null != helper.currentEntity) {
                        // The progress is reset to 0 before the status changes to ERROR, as in the
                        // other failure branches.
                        helper.repository.updateProgress(helper.currentEntity!!.downloadId!!, 0)
                        helper.repository.updateLoadStatus(helper.currentEntity!!.downloadId!!, LoadStatus.ERROR)
                        helper.repository.removeTempUri(helper.currentUri)
                        helper.repository.postLoadEvent(FileDownloadError())

                        Observable.just<BaseEvent>(
                                ErrorEvent(
                                        title = helper.currentEntity!!.fileName,
                                        descr = helper.errorDownloading))
                    } else {
                        // No current download: report the error and finish the downloads.
                        Observable.just<BaseEvent>(
                                ErrorEvent(helper.downloadingTitle, helper.errorDownloading),
                                // Final event to indicate that the downloads are finished.
                                AllFilesDownloadedEvent())
                    }
                }
            }
        }
        // endregion

        // region Download File
        /**
         * Mark the entity as in progress, then emit the entity.
         */
        @JvmStatic
        fun downloadFile(helper: DownloadFileHelper, entity: DownloadEntity): Observable<DownloadEntity> {
            // The marking runs on subscribe. The entity is emitted only after it succeeds;
            // otherwise the error propagates and nothing is emitted.
            return Completable.fromCallable(MarkInProgressCallable(helper, entity))
                .andThen(Observable.just(entity))
        }
        // endregion
    }
    // endregion
}
