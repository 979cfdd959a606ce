/*
 * After a completed operation, reloads the over-cellular setting so the view shows it once
 * attached.
 */
package cloud.elnovik.treasure.presentation.main.settings.sync

import app.task.error.CompletableErrorObserver

class ProcessSyncCallback(private val presenter: SyncPresenter) : CompletableErrorObserver() {
    override fun onComplete() {
        presenter.runWhenViewAttached {
            presenter.loadOverCellularState()
        }
    }
}
