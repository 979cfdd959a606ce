package app.storage.folder.presenter

import app.signin.presenter.BaseView

/**
 * Shows the error message while both loading indicators stay switched on.
 */
class ShowErrorAction(
    private val state: FolderPresenter.ReloadState,
    private val message: String
)
    : (OptionsView) -> Unit {
    override fun invoke(view: OptionsView) {
        (state.presenter.view as? BaseView)?.showLoading()
        (state.presenter.view as? OptionsView)?.setLoading(true)
        (state.presenter.view as? OptionsView)?.showErrorMessage(message)
    }
}
