/*
 * Clears loading the same way as HideSpinnerAction: hideLoading on the BaseView first, then
 * setLoading(false).
 */
package app.storage.folder.presenter

import app.signin.presenter.BaseView

class ResetProgressAction(
    private val presenter: FolderPresenter<*>
) : (OptionsView) -> Unit {
    override fun invoke(v: OptionsView) {
        (presenter.view as? BaseView)?.hideLoading()
        (presenter.view as? OptionsView)?.setLoading(false)
    }
}
