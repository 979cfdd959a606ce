/*
 * Tells the user the link password was copied, passing a string resource id to showMessage.
 */
package app.share

import cloud.elnovik.treasure.R

internal class ShowLinkPassCopied(private val owner: PublicLinkPresenter) : (PublicShareView) -> Unit {
    override fun invoke(it: PublicShareView) {
        owner.view?.showMessage(R.string.public_link_pass_copied)
    }
}
