package app.share

internal class HideLinkDialog(private val owner: PublicLinkPresenter) :
    (PublicShareView) -> Unit {
    override fun invoke(it: PublicShareView) {
        // Calls hideLoading only on the owner's view.
        owner.view?.hideLoading()
    }
}
