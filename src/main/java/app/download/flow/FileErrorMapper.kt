/*
 * Routes a file download error through DownloadFileHelper.mapError, the same path
 * DownloadErrorMapper uses.
 */
package app.download.flow

import cloud.elnovik.treasure.domain.model.load.events.BaseEvent
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

/**
 * Map any download errors to events.
 */
class FileErrorMapper(private val helper: DownloadFileHelper
) : Function<Throwable, ObservableSource<BaseEvent>> {
    @Throws(Exception::class)
    override fun apply(error: Throwable): ObservableSource<BaseEvent> {
        // Big-file and update errors give no events, so the stream ends quietly.
        return DownloadFileHelper.mapError(helper, error)
    }
}
