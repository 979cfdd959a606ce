package app.sharing.members.dialog

/** Shows the members the presenter already holds, on the presenter's current view. */
class RefreshViewAction(private val presenter: ShareFilePresenter) : Function1<SharedMembersView, Unit> {
    override fun invoke(it: SharedMembersView) {
        presenter.view?.showSharedMembers(presenter.shares)
    }
}
