/*
 * Lists the calls FileDetailsInfoPresenter and FileDetailsInfoFragment use to update the
 * file-details screen: text fields, visibility toggles, thumbnail, tags and the two sharing
 * dialogs.
 */
package app.browser.fileinfo

import android.graphics.Bitmap
import app.signin.presenter.BaseView
import cloud.elnovik.treasure.domain.model.storage.folder.item.TreasureFileItemModel
import cloud.elnovik.treasure.domain.model.storage.storage.ShareWithModel

interface FileDetailsInfoView : BaseView {

    /**
     * Called after a share fetch, with the fetched members and the item they belong to.
     */
    fun showShareMembersDialog(sharedMembers: List<ShareWithModel>, treasureFileItem: TreasureFileItemModel)

    fun setShowMoreVisible(visible: Boolean)

    fun showFileSize(formattedFileSize: String)

    /**
     * Each key and value pair becomes one table row.
     */
    fun showTags(preview: HashMap<String, String>)

    /**
     * An empty list hides the share chip.
     */
    fun showSharedMembers(sharees: List<String>)

    fun showThumbnail(thumbnail: Bitmap)

    fun setRetryVisible(visible: Boolean)

    fun setTagsVisible(visible: Boolean)

    fun setGetLinkVisible(visible: Boolean)

    fun showFileActionDialog(fileItemModel: TreasureFileItemModel)

    fun showFileName(formattedName: String)

    fun showFileType(ext: String)

    fun showDefaultIcon(icon: Int)
}
