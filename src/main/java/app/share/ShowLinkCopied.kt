package app.share

import cloud.elnovik.treasure.R

internal class ShowLinkCopied(private val owner: PublicLinkPresenter) : (PublicShareView) -> Unit {
    override fun invoke(it: PublicShareView) {
        // Passes the string resource id, not resolved text, to showMessage.
        owner.view?.showMessage(R.string.public_link_copied)
    }
}
