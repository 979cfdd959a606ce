/*
 * Resolves the generic error title and the public-link failure message from app resources, then
 * shows both in an error dialog on the presenter's view.
 */
package app.share

import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R

internal class ShowLinkErrorDialog(private val owner: PublicLinkPresenter) :
    (PublicShareView) -> Unit {
    override fun invoke(it: PublicShareView) {
        val resources = App.instance.resources
        val title =
            resources.getString(R.string.error)
        val message =
            resources.getString(R.string.public_link_failed_error_message)
        owner.view?.showErrorDialog(title, message)
    }
}
