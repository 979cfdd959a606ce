/*
 * Reads the presenter through a TrashObserver. It turns on both loading states, showLoading and
 * then setLoading(true), and then opens the path picker with path as the result key and list as
 * the allowed entries.
 */
package app.storage.folder.presenter

import app.signin.presenter.BaseView

class ShowLoadingAction(
    private val state: FolderPresenter<*>.TrashObserver,
    private val path: String,
    private val list: List<String>
) : (OptionsView) -> Unit {
    override fun invoke(v: OptionsView) {
        (state.presenter.view as? BaseView)?.showLoading()
        (state.presenter.view as? OptionsView)?.setLoading(true)
        (state.presenter.view as? OptionsView)?.showPathPicker(
            path,
            list
        )
    }
}
