package app.storage.folder.presenter

import app.signin.presenter.BaseView.Companion.log
import io.reactivex.functions.Action

/**
 * Logs, then reloads once the current folder's cache is cleared instead of at once.
 */
class ClearCacheRunnable(
    private val presenter: FolderPresenter<*>
) : Action {
    override fun run() {
        log(presenter.tag, "Cleared Trash cache")
        presenter.clearFolderCache()
            .subscribe {
                log(presenter.tag, "Cleared current folder cache, reloading()")
                presenter.reload()
            }
    }
}
