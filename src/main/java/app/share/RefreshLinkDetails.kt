/*
 * Pushes the presenter's link state to its view: it first stops loading, then sets the link
 * switch, the password and the link.
 */
package app.share

internal class RefreshLinkDetails(private val owner: PublicLinkPresenter.LinkInfoCallback) :
    (PublicShareView) -> Unit {
    override fun invoke(it: PublicShareView) {
        owner.presenter.run {
            view?.hideLoading()
            view?.setPublicLinkChecked(linkEnabled)
            view?.setPassword(password)
            view?.setPublicLink(shareUrl)
        }
        // The expiry hint is only updated when a calendar is present.
        owner.presenter.expiryCalendar?.let {
            owner.presenter.run {
                view?.setExpireDateHint(it)
            }
        }
    }
}
