/*
 * Hands a download error to DownloadFileHelper.mapError, which turns it into error events.
 */
package app.download.flow

import cloud.elnovik.treasure.domain.model.load.events.BaseEvent
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

/**
 * Map any download errors to events.
 */
class DownloadErrorMapper(
        private val fileHelper: DownloadFileHelper
) : Function<Throwable, ObservableSource<BaseEvent>> {
    @Throws(Exception::class)
    override fun apply(error: Throwable): ObservableSource<BaseEvent> {
        // A RuntimeException is matched by its cause, so wrapped errors still reach their branch.
        return DownloadFileHelper.mapError(fileHelper, error)
    }
}
