/*
 * Rx mapper applied when a file download finishes. It records completion for the entity in the
 * repository and may publish the file. It then resets the shared helper state, so the next
 * download starts with no current entity or uri. The incoming event is returned so the stream
 * continues.
 */
package app.download.flow

import android.net.Uri
import cloud.elnovik.treasure.data.models.storage.events.FileDownloaded
import cloud.elnovik.treasure.data.models.storage.load.LoadOpType
import cloud.elnovik.treasure.data.models.storage.load.LoadStatus
import cloud.elnovik.treasure.domain.model.load.events.BaseEvent
import cloud.elnovik.treasure.domain.model.load.events.DownloadFileFinishedEvent
import io.reactivex.functions.Function

internal class DownloadFileFinishedMapper constructor(
    private val useCase: DownloadFileHelper,
    private val downloadEntityId: Long,
    private val uri: Uri,
    private val downloadMode: Int
) : Function<DownloadFileFinishedEvent, BaseEvent> {
    /**
     * Marks the entity completed, publishes the download only in mode 0, posts FileDownloaded, then
     * clears the helper's current entity and uri. The event passes through unchanged.
     */
    override fun apply(t: DownloadFileFinishedEvent): BaseEvent {
        useCase.repository.updateLoadStatus(downloadEntityId, LoadStatus.COMPLETED, uri)
        val type = LoadOpType.DOWNLOAD
        if (downloadMode == 0) {
            useCase.repository.publishFile(uri)
        }
        useCase.repository.postLoadEvent(FileDownloaded())
        // Copy the uri onto the entity before clearing the field; with these lines swapped, the
        // safe call would see null and skip the write.
        useCase.currentEntity?.uri = uri.toString()
        useCase.currentEntity = null
        useCase.currentUri = null
        return t
    }

}
