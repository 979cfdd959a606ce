/*
 * Contract for a view that shows public link settings, given users, groups, share targets, file
 * models, an optional password, the URL and whether a link exists.
 */
package app.share

import cloud.elnovik.treasure.domain.model.storage.folder.item.TreasureFileItemModel
import cloud.elnovik.treasure.domain.model.storage.storage.ShareWithModel

interface PublicLinkView {
    fun showLinkSettings(
        users: List<String>,
        groups: List<String>,
        shareWithList: List<ShareWithModel>,
        models: ArrayList<TreasureFileItemModel>,
        password: String?,
        shareUrl: String,
        linkExists: Boolean
    )

    fun hideLinkLoading()
}
