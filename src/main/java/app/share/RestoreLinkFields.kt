/*
 * Refills the view's expiry hint, link and password from the presenter's stored values, the same
 * three fields ClearLinkFields blanks.
 */
package app.share

internal class RestoreLinkFields(private val owner: PublicLinkPresenter) : (PublicShareView) -> Unit {
    override fun invoke(it: PublicShareView) {
        owner.view?.setExpireDateHint(owner.expiryCalendar)
        owner.view?.setPublicLink(owner.shareUrl)
        owner.view?.setPassword(owner.password)
    }
}
