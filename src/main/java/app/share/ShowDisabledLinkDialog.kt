package app.share

import app.signin.presenter.extensions.showDialog
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import unnamed.DialogConfirmAction

internal class ShowDisabledLinkDialog(val owner: PublicLinkPresenter) :
    (PublicShareView) -> Unit {
    override fun invoke(it: PublicShareView) {
        // Strings are loaded from the App instance's resources when invoked.
        val resources = App.instance.resources
        val title = resources.getString(R.string.disabled_public_link_title)
        val message =
            resources.getString(R.string.disabled_public_link_message)
        // Actions 0 and 1 line up with the ok and cancel buttons; the third argument is null.
        owner.view?.showDialog(
            title,
            message,
            null,
            DialogConfirmAction(0, this),
            DialogConfirmAction(1, this)
        )
    }
}
