/*
 * After a completed operation, shows the progress indicator and then the sync dialog on the
 * attached view.
 */
package cloud.elnovik.treasure.presentation.main.settings.sync

import app.task.error.CompletableErrorObserver

class ShowSyncOptionsCallback(private val presenter: SyncPresenter) : CompletableErrorObserver() {

    override fun onComplete() {
        presenter.runWhenViewAttached {
            presenter.view?.setProgressVisible(true)
            presenter.view?.showSyncDialog()
        }
    }
}
