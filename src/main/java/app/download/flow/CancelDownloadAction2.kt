/*
 * Rx action that, in this order, removes the helper's current temp uri, updates the in-progress
 * and queued load statuses, and posts a DownloadCanceled event.
 */
package app.download.flow

import cloud.elnovik.treasure.data.models.storage.events.DownloadCanceled
import cloud.elnovik.treasure.data.models.storage.load.LoadStatus
import io.reactivex.functions.Action

internal class CancelDownloadAction2(private val useCase: DownloadFileHelper) : Action {
    override fun run() {
        useCase.repository.removeTempUri(useCase.currentUri)
        useCase.repository.updateStatuses(listOf(LoadStatus.IN_PROGRESS, LoadStatus.QUEUE))
        useCase.repository.postLoadEvent(DownloadCanceled())
    }

}
