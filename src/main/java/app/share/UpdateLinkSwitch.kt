/*
 * Enables or disables the copy buttons according to the flag; update stays enabled unless
 * getLinkAction returns 0.
 */
package app.share

internal class UpdateLinkSwitch(
    private val owner: PublicLinkPresenter,
    private val enabled: Boolean
) :
    (PublicShareView) -> Unit {
    override fun invoke(it: PublicShareView) {
        owner.view?.setCopyButtonsEnabled(enabled)
        owner.view?.setUpdateEnabled(owner.getLinkAction() != 0)
    }
}
