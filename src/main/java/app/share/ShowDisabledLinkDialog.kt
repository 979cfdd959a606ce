package app.share

import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R

internal class ShowDisabledLinkDialog(private val owner: PublicLinkPresenter) :
    (PublicShareView) -> Unit {
    override fun invoke(it: PublicShareView) {
        // Strings are loaded from the App instance's resources when invoked.
        val resources = App.instance.resources
        val title = resources.getString(R.string.disabled_public_link_title)
        val message =
            resources.getString(R.string.disabled_public_link_message)
        // Actions 0 and 1 line up with the ok and cancel labels; the third argument is null.
        owner.view?.showConfirmDialog(
            title,
            message,
            null,
            DialogConfirmAction(0, this),
            DialogConfirmAction(1, this),
            R.string.ok,
            R.string.cancel,
            true
        )
    }
}
