package app.share

internal class HideLinkProgress(private val owner: PublicLinkPresenter) : (PublicShareView) -> Unit {
    override fun invoke(it: PublicShareView) {
        // Only calls hideLoading; skipped entirely when owner.view is null.
        owner.view?.hideLoading()
    }
}
