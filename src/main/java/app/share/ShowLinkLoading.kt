/*
 * Starts the loading indicator on the presenter's view, when one is attached.
 */
package app.share

internal class ShowLinkLoading(private val owner: PublicLinkPresenter) : (PublicShareView) -> Unit {
    override fun invoke(it: PublicShareView) {
        owner.view?.showLoading()
    }
}
