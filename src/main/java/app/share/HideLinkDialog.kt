package app.share

internal class HideLinkDialog(private val owner: PublicLinkPresenter) :
    (PublicShareView) -> Unit {
    override fun invoke(it: PublicShareView) {
        // Calls updateLoading only on the owner's view, not hideLinkDialog.
        owner.view?.updateLoading()
    }
}
