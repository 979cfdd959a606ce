/*
 * Sets the view title to the owner email, or to empty text when it is null.
 */
package app.share

internal class ShowExpiryDate(private val owner: ShareWithPresenter) : (ShareView) -> Unit {
    override fun invoke(it: ShareView) {
        owner.view?.showTitle(owner.ownerEmail.orEmpty())
    }
}
