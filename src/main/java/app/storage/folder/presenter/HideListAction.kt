/*
 * Only calls hideLoading on the presenter's view. Unlike HideLoadingAction, it leaves setLoading
 * untouched.
 */
package app.storage.folder.presenter

import app.signin.presenter.BaseView

class HideListAction(
    private val presenter: FolderPresenter<*>
) : (OptionsView) -> Unit {
    override fun invoke(v: OptionsView) {
        (presenter.view as? BaseView)?.hideLoading() }
}
