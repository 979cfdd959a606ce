/*
 * View action that shows progress on the presenter's current view.
 */
package app.sharing.members.dialog

class ShowLoadingAction(private val presenter: ShareFilePresenter) : Function1<SharedMembersView, Unit> {
    override fun invoke(it: SharedMembersView) {
        presenter.view?.showProgress()
    }
}
