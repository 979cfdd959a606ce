/*
 * Downloads a file item into manager.fileUri for preview. Percent progress is converted to byte
 * progress events. After the transfer, SaveCopyFlow may replace the file with a scaled copy, and
 * PreviewEventMapper emits the final event with the resulting uri. manager.fileUri has to be set
 * before apply.
 */
package app.download.flow

import cloud.elnovik.treasure.data.models.storage.load.TreasureFileVersion
import cloud.elnovik.treasure.domain.model.load.events.BaseEvent
import cloud.elnovik.treasure.domain.model.storage.folder.FileType
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFileItemModel
import cloud.elnovik.treasure.domain.model.storage.storage.download.BaseDownloadInfoModel
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Function

class PreviewDownloadFlow(val manager: FileDownloadUseCase, val fileItem: BaseFileItemModel)
    : Function<Pair<BaseDownloadInfoModel, TreasureFileVersion>, Observable<BaseEvent>> {

    /**
     * The tail is built now but subscribed only after the download completes, so SaveCopyFlow
     * reads the finished file. A failed transfer skips it.
     */
    override fun apply(t: Pair<BaseDownloadInfoModel, TreasureFileVersion>): Observable<BaseEvent> {

        // start downloading the file to the cache folder
        return manager.downloadFileRepository.downloadFileWithProgress(
                uri = manager.fileUri!!,
                isTCloudFile = fileItem.fileTypeEnum == FileType.FILE_T_CLOUD,
                fileSize = fileItem.size,
                fileEfk = manager.downloadMapper.getFileEfk(fileItem),
                version = t.second,
                downloadInfo = t.first
            )
            .map(ProgressToBytesMapper(this))
            .concatWith(
                Single.fromCallable(UnitCallable)
                    .map(SaveCopyFlow(manager, fileItem))
                    .toObservable()
                    // finish with the preview event
                    .map(PreviewEventMapper(manager, fileItem))
            )
    }
}
