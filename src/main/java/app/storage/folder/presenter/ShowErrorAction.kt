package app.storage.folder.presenter

import app.signin.presenter.BaseView

/**
 * Shows the error message while both loading indicators stay switched on.
 */
class ShowErrorAction(
    private val presenter: FolderPresenter<*>,
    private val message: String
)
    : (OptionsView) -> Unit {
    override fun invoke(view: OptionsView) {
        (presenter.view as? BaseView)?.showLoading()
        (presenter.view as? OptionsView)?.setLoading(true)
        (presenter.view as? OptionsView)?.showErrorMessage(message)
    }
}
