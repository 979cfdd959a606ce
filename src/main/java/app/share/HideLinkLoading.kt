package app.share

internal class HideLinkLoading(private val owner: PublicLinkPresenter) : (PublicShareView) -> Unit {
    override fun invoke(it: PublicShareView) {
        // Same single updateLoading call as ShowLinkLoading and HideLinkSpinner.
        owner.view?.updateLoading()
    }
}
