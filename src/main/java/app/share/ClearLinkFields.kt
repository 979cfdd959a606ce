/*
 * Blanks the password and link text and clears the expiry hint on the presenter's view.
 */
package app.share

internal class ClearLinkFields(private val owner: PublicLinkPresenter) : (PublicShareView) -> Unit {
    override fun invoke(it: PublicShareView) {
        owner.view?.setPassword("")
        owner.view?.setPublicLink("")
        owner.view?.setExpireDateHint(null)
    }
}
