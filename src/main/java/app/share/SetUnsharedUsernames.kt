/*
 * Shows as tags the usernames of shareWithList entries not found in existingShares; an empty
 * result still reaches showTags.
 */
package app.share

internal class SetUnsharedUsernames(private val owner: ShareWithPresenter) : (ShareView) -> Unit {
    override fun invoke(it: ShareView) {
        val unSharedUsernames =
            owner.shareWithList.filterNot { owner.existingShares.contains(it) }
                .map { it.username }
        owner.view?.showTags(unSharedUsernames)
    }
}
