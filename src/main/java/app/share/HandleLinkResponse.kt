/*
 * Stores fetched link info on the presenter, builds the share URL from its file handle and marks
 * info as loaded. It shows link details only when a link exists.
 */
package app.share

import app.crypto.format.ShareableLinkInfo

internal class HandleLinkResponse(val owner: PublicLinkPresenter) :
    (ShareableLinkInfo) -> Unit {
    override fun invoke(it: ShareableLinkInfo) {
        owner.run {
            linkConfig = it
            shareUrl = linkGenerator.buildShareUrl(it.fileHandle)
            isLinkInfoLoaded = true
            if (linkExists) {
                runWhenViewAttached(ShowLinkDetails(this@HandleLinkResponse))
            }
        }
    }
}
