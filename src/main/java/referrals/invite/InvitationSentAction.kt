/*
 * Shows loading on the presenter's view while invitations are sent.
 */
package referrals.invite

class InvitationSentAction(private val presenter: InviteFriendsPresenter) : Function1<InviteFriendsView, Unit> {
    override fun invoke(view: InviteFriendsView) {
        presenter.view?.showLoading()
    }
}
