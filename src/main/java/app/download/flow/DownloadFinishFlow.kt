/*
 * Turns a (download info, version) pair into the event stream for one DownloadEntity. It chooses
 * the target uri and stores it on the shared DownloadFileHelper, then streams the transfer's
 * progress through DownloadProgressUpdater. After completion it appends a
 * DownloadFileFinishedEvent mapped by DownloadFileFinishedMapper. currentUri is set before the
 * stream is built because both the download and the finish mapper read it.
 */
package app.download.flow

import cloud.elnovik.treasure.data.models.storage.load.DownloadEntity
import cloud.elnovik.treasure.data.models.storage.load.LoadOpType
import cloud.elnovik.treasure.data.models.storage.load.TreasureFileVersion
import cloud.elnovik.treasure.domain.model.load.events.BaseEvent
import cloud.elnovik.treasure.domain.model.load.events.DownloadFileFinishedEvent
import cloud.elnovik.treasure.domain.model.storage.storage.download.BaseDownloadInfoModel
import io.reactivex.Observable
import io.reactivex.functions.Function

class DownloadFinishFlow(val presenter: DownloadFileHelper, val entity: DownloadEntity)
    : Function<Pair<BaseDownloadInfoModel, TreasureFileVersion>, Observable<BaseEvent>> {

    override fun apply(value: Pair<BaseDownloadInfoModel, TreasureFileVersion>): Observable<BaseEvent> {

        // DOWNLOAD ops get a download uri from the name and mime type. Other op types get a temp
        // uri named, for example, "a.pdf-7" for file a.pdf with download id 7.
        presenter.currentUri = if (entity.opType == LoadOpType.DOWNLOAD.ordinal) {
            presenter.repository.buildDownloadUri(entity.fileName, entity.mimeType)
        } else {
            presenter.repository.createTempUri("${entity.fileName}-${entity.downloadId}", entity.fileName)
        }

        // concatWith subscribes the finish event only after progress completes, so a failed
        // transfer never emits it. A null downloadId throws while the stream is being built.
        return presenter.repository
            .downloadFileWithProgress(
                uri = presenter.currentUri!!,
                isTCloudFile = entity.isTcloud,
                fileSize = entity.fileSize,
                fileEfk = entity.efk,
                version = value.second,
                downloadInfo = value.first
            )
            .map<BaseEvent>(DownloadProgressUpdater(this))
            .concatWith(
                Observable.just(DownloadFileFinishedEvent(entity.fileName))
                    .map(DownloadFileFinishedMapper(presenter, entity.downloadId!!, presenter.currentUri!!, entity.opType))
            )
    }
}
