/*
 * When called, sets the entity's load status to IN_PROGRESS through the helper's repository. A
 * null downloadId throws.
 */
package app.download.flow

import cloud.elnovik.treasure.data.models.storage.load.DownloadEntity
import cloud.elnovik.treasure.data.models.storage.load.LoadStatus
import java.util.concurrent.Callable

class MarkInProgressCallable(val presenter: DownloadFileHelper, val entity: DownloadEntity) : Callable<Unit> {
    override fun call() {
        presenter.repository.updateLoadStatus(entity.downloadId!!, LoadStatus.IN_PROGRESS)
    }
}
