package app.share

internal class CloseLinkView(
    private val owner: PublicLinkPresenter.FileInfoCallback
) : (PublicShareView) -> Unit {
    /**
     * Hides the loading through the presenter's current view, not the argument.
     */
    override fun invoke(view: PublicShareView) {
        owner.presenter.view?.hideLoading()
    }
}
