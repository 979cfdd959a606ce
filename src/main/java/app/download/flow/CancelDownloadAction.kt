package app.download.flow

import cloud.elnovik.treasure.data.models.storage.events.DownloadCanceled
import cloud.elnovik.treasure.data.models.storage.load.LoadStatus
import io.reactivex.functions.Action

/**
 * Remove the [DownloadFileHelper.currentUri], reset the in progress and queued statuses and post
 * the cancel event.
 */
class CancelDownloadAction(private val helper: DownloadFileHelper) : Action {
    /**
     * The cancel event is posted only after the temp uri is removed and both statuses are updated.
     */
    override fun run() {
        helper.repository.removeTempUri(helper.currentUri)
        helper.repository.updateStatuses(listOf(LoadStatus.IN_PROGRESS, LoadStatus.QUEUE))
        helper.repository.postLoadEvent(DownloadCanceled())
    }
}
