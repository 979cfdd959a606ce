package app.storage.folder.presenter

import app.signin.presenter.BaseView

/**
 * Shows the error message after switching both loading indicators off.
 */
class ShowErrorAction(
    private val presenter: FolderPresenter<*>,
    private val message: String
)
    : (OptionsView) -> Unit {
    override fun invoke(view: OptionsView) {
        (presenter.view as? BaseView)?.hideLoading()
        (presenter.view as? OptionsView)?.setLoading(false)
        (presenter.view as? OptionsView)?.showErrorMessage(message)
    }
}
