package app.share

internal class HideLinkSpinner(private val owner: PublicLinkPresenter) : (PublicShareView) -> Unit {
    override fun invoke(it: PublicShareView) {
        // Identical to HideLinkLoading and HideLinkProgress: one hideLoading call.
        owner.view?.hideLoading()
    }
}
