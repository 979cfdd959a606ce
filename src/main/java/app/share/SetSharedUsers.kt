/*
 * Ends the share flow on the view, then shows one message for each user, in list order.
 */
package app.share

internal class SetSharedUsers(
    private val owner: ShareWithPresenter,
    private val users: List<String>
) : (ShareView) -> Unit {
    override fun invoke(it: ShareView) {
        owner.view?.finishShare()
        users.forEach { user -> owner.view?.showMessage(user) }
    }
}
