/*
 * Rx mapper that turns a raw progress number into a ProgressEvent after saving it for the current
 * download entity in the repository.
 */
package app.download.flow

import cloud.elnovik.treasure.domain.model.error.UpdateDownloadException
import cloud.elnovik.treasure.domain.model.load.events.ProgressEvent
import io.reactivex.functions.Function

internal class DownloadProgressUpdater(private val progressTracker: DownloadFinishFlow) :
    Function<Number, ProgressEvent> {
    override fun apply(t: Number): ProgressEvent {
        // Truncates to Int, then caps at 100; for example, 137.6 becomes 137 and then 100.
        val progress = with(t.toInt()) {
            if (this > 100) 100
            else this
        }
        val downloadId = progressTracker.entity.downloadId!!
        // A zero return from updateProgress aborts the stream with UpdateDownloadException
        // carrying the current uri, which must be non-null.
        if (progressTracker.presenter.repository.updateProgress(downloadId, progress) == 0) {
            throw UpdateDownloadException(progressTracker.presenter.currentUri!!)
        }
        return with(progressTracker.presenter) {
            ProgressEvent(downloadingTitle, repository.getDeviceId(), progress, false)
        }
    }

}
