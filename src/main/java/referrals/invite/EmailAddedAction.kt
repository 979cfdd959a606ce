/*
 * Adds the validated email as a chip, then clears the input field for the next address.
 */
package referrals.invite

class EmailAddedAction(private val presenter: InviteFriendsPresenter, private val email: String) : Function1<InviteFriendsView, Unit> {
    override fun invoke(view: InviteFriendsView) {
        presenter.view?.addEmail(email)
        presenter.view?.clearEmailInput()
    }
}
