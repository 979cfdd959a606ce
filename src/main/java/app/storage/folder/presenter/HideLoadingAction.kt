/*
 * Turns off both loading states on the presenter's view, setLoading(false) first and hideLoading
 * second. Each call is skipped if the view lacks that type.
 */
package app.storage.folder.presenter

import app.signin.presenter.BaseView

class HideLoadingAction(private val presenter: FolderPresenter<*>) : (OptionsView) -> Unit {
    override fun invoke(v: OptionsView) {
        (presenter.view as? OptionsView)?.setLoading(false)
        (presenter.view as? BaseView)?.hideLoading()
    }
}
