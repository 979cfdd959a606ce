/*
 * Closes the dialog through the presenter's current view, if one is attached.
 */
package referrals.invite

class CloseInviteAction(private val presenter: InviteFriendsPresenter) : Function1<InviteFriendsView, Unit> {
    override fun invoke(view: InviteFriendsView) {
        presenter.view?.close()
    }
}
