package app.share

internal class HideLinkLoading(private val owner: PublicLinkPresenter) : (PublicShareView) -> Unit {
    override fun invoke(it: PublicShareView) {
        // Same single hideLoading call as HideLinkSpinner.
        owner.view?.hideLoading()
    }
}
