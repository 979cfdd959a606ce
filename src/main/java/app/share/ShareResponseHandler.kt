/*
 * Invoked with a ShareView that it ignores, it uses the presenter's current view, if there is one,
 * to hide loading and then show the response's share-with entries for the file.
 */
package app.share

import cloud.elnovik.treasure.data.models.storage.ShareResponse

class ShareResponseHandler(
    private val outer: ShareWithPresenter.ShareCallback,
    private val response: ShareResponse
) : (ShareView) -> Unit {

    override fun invoke(it: ShareView) {
        (outer.presenter.view as ShareView?)?.hideLoading()

        (outer.presenter.view as ShareView?)?.showShareWith(response.shareWith, outer.presenter.treasureFileItemModel)
    }
}
