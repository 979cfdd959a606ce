/*
 * Displays the presenter's share-with list together with its file model on the view.
 */
package app.share

internal class ShowShareUsers(private val owner: ShareWithPresenter) : (ShareView) -> Unit {
    override fun invoke(it: ShareView) {
        owner.view?.showShareWith(
            owner.shareWithList,
            owner.treasureFileItemModel
        )
    }
}
