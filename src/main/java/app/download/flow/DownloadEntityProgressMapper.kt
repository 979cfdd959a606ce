package app.download.flow

import cloud.elnovik.treasure.data.models.storage.load.DownloadEntity
import cloud.elnovik.treasure.domain.model.load.events.BaseEvent
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

/**
 * Start the flow of download progress with the connecting progress event, followed by the events
 * of the entity's download.
 */
class DownloadEntityProgressMapper(
        private val helper: DownloadFileHelper) : Function<DownloadEntity, ObservableSource<BaseEvent>> {
    /**
     * The connecting event always comes first, before the events of the entity's download.
     */
    @Throws(Exception::class)
    override fun apply(entity: DownloadEntity): ObservableSource<BaseEvent> {
        // preDownload2 is built eagerly here, so its non-null checks throw from apply.
        return DownloadFileHelper.progressEvent(helper)
                .concatWith(DownloadFileHelper.preDownload2(helper, entity))
    }
}
