package app.download.flow

import cloud.elnovik.treasure.data.models.storage.load.DownloadEntity
import cloud.elnovik.treasure.domain.model.load.events.BaseEvent
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

/**
 * Map a [DownloadEntity] to the connecting progress event followed by the events of its download.
 **/
class PreDownloadProgressMapper(
        private val fileHelper: DownloadFileHelper
) : Function<DownloadEntity, ObservableSource<BaseEvent>> {
    /**
     * Makes the connecting event the first emission, before any event of the download itself.
     */
    @Throws(Exception::class)
    override fun apply(entity: DownloadEntity): ObservableSource<BaseEvent> {
        // preDownload2 is called inside apply, so its non-null checks throw from apply itself.
        return DownloadFileHelper.progressEvent(fileHelper)
                .concatWith(DownloadFileHelper.preDownload2(fileHelper, entity))
    }
}
