/*
 * Second stage of the preview flow. Given the flag from LocalFileCheckFlow, it either downloads
 * the file or emits a preview event for the cached copy. On the download path it emits a zero
 * progress event first. It then obtains download info by one of two routes and hands it to
 * DownloadInfoFlow and PreviewDownloadFlow. The preview path reads the use case's fileUri, which
 * LocalFileCheckFlow has already set.
 */
package app.download.flow

import cloud.elnovik.treasure.domain.model.load.events.BaseEvent
import cloud.elnovik.treasure.domain.model.load.events.DownloadedFileForPreviewEvent
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFileItemModel
import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * Download or preview file if exist
 */
internal class DownloadOrPreviewFlow(
    private val useCase: FileDownloadUseCase,
    private val fileItemModel: BaseFileItemModel
) :
    Function<Boolean, Observable<BaseEvent>> {

    override fun apply(t: Boolean): Observable<BaseEvent> {
        return if (t) {
            val baseEvent = useCase.toProgressEvent(0, fileItemModel.size)
            val startFetchEvent = Observable.just(baseEvent)
            val efk = useCase.downloadMapper.getFileEfk(fileItemModel)
            val fileUuid = fileItemModel.uuid
            val accountId = fileItemModel.storageUuid
            val mimeType = fileItemModel.mimeType
            val shareModeSettings =
                    SharedFileEfkUpdater(fileItemModel)
            val downloadInfo =
                if (efk.isNullOrEmpty()) {
                    val browseId = accountId!!
                    useCase.downloadFileRepository.requestDownloadInfo(
                        browseId,
                        fileUuid,
                        mimeType ?: "*/*"
                    )
                } else {
                    useCase.downloadFileUseCaseHelper.fetchDownloadInfo(
                        efk,
                        fileUuid,
                        shareModeSettings
                    )
                }

            // concatWith subscribes to the download chain only after the zero progress event
            // completes, so consumers always see the start event first.
            startFetchEvent.concatWith(
                downloadInfo.flatMap(DownloadInfoFlow(useCase, fileItemModel))
                    .flatMapObservable(PreviewDownloadFlow(useCase, fileItemModel))
            )

        } else {
            // Files with a GDrive mime type are previewed as application/pdf; any other mime type
            // is passed through unchanged.
            val mimeTypeForPreview = useCase.mimeTypesMapper.let {
                fileItemModel.mimeType.let { mimeType ->
                    if (mimeType in it.mimeTypesGDrive) {
                        "application/pdf"
                    } else {
                        mimeType
                    }
                }
            }
            Observable.just(DownloadedFileForPreviewEvent(useCase.fileUri!!, mimeTypeForPreview))
        }
    }

}
