package app.share

internal class ShowLinkDetails(private val owner: HandleLinkResponse) : (PublicShareView) -> Unit {
    override fun invoke(it: PublicShareView) {
        owner.owner.run {
            view?.setPublicLink(shareUrl)
            // password must be non-null here; the throw happens before hideLoading runs.
            view?.setPassword(password!!)
            view?.setExpireDateHint(expiryCalendar)
        }
        owner.owner.view?.hideLoading()
    }
}
