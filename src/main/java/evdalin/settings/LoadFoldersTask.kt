/*
 * Completable observer that reloads the folder list once the operation completes.
 */
package evdalin.settings

import app.task.error.CompletableErrorObserver

class LoadFoldersTask(private val presenter: EvdaLinPresenter) : CompletableErrorObserver() {

    override fun onComplete() {
        presenter.loadFolders()
    }
}
