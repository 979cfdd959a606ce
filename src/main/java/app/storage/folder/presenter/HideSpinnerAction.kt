/*
 * Turns off both loading states like HideLoadingAction, but in the reverse order: hideLoading
 * first, then setLoading(false).
 */
package app.storage.folder.presenter

import app.signin.presenter.BaseView

class HideSpinnerAction(
    private val presenter: FolderPresenter<*>
) : (OptionsView) -> Unit {
    override fun invoke(view: OptionsView) {
        (presenter.view as? BaseView)?.hideLoading()
        (presenter.view as? OptionsView)?.setLoading(false)
    }
}
