/*
 * Opens the share dialog on the presenter's current view rather than the invoked argument, and
 * does nothing when that view is null.
 */
package app.share

internal class ApplySharingSettings(
    private val owner: ShareWithPresenter,
    private val users: List<String>,
    private val groups: List<String>,
    private val message: String
) : (ShareView) -> Unit {
    override fun invoke(it: ShareView) {
        // A null owner email reaches the dialog as an empty string.
        owner.view?.showShareDialog(
            users,
            groups,
            owner.shareWithList,
            message,
            owner.ownerEmail.orEmpty(),
            owner.selectedFiles,
            owner.isOwner
        )
    }
}
