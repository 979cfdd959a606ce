package evdalin.settings

import app.task.error.CompletableErrorObserver
import app.task.error.MaybeErrorObserver

/**
 * When showSyncFiles is false the check is skipped, but the folders are loaded either way.
 */
class CheckSyncFilesTask(private val presenter: EvdaLinPresenter, private val showSyncFiles: Boolean) : CompletableErrorObserver() {

    override fun onComplete() {
        if(showSyncFiles) {
            presenter.syncFilesCheckUseCase.execute(object : MaybeErrorObserver<Pair<Boolean, Boolean>>(){
                override fun onSuccess(result: Pair<Boolean, Boolean>) {
                    // the first value decides whether the check is shown, the second is handed to the view
                    if(result.first) {
                        presenter.runWhenViewAttached { presenter.view?.showSyncFilesCheck(result.second) }
                    }
                }

            }, null)
        }

        // Reached whether or not the check was started.
        presenter.loadFolders()
    }
}
