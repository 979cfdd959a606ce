/*
 * View contract that InviteFriendsPresenter drives through its actions.
 */
package referrals.invite

import app.signin.presenter.BaseView

interface InviteFriendsView : BaseView {
    fun addEmail(email: String)
    fun clearEmailInput()
    override fun close()
}
