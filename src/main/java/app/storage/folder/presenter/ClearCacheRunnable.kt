package app.storage.folder.presenter

import u0.a.v.a

/**
 * Logs, then hands the reload to e on the loadFolderContent result instead of calling it at once.
 */
class ClearCacheRunnable(
    private val state: FolderPresenter.TrashState
) : a {
    override fun run() {
        log(state.presenter.tag, "Cleared Trash cache")
        state.presenter.loadFolderContent()
            .e {
                log(state.presenter.tag, "Cleared current folder cache, reloading()")
                state.presenter.reload()
            }
    }
}
