/*
 * Declares what callers can ask of the share view: titles, messages and warnings, the share
 * dialog, the selected files, tags, search results, progress and the start and expiry dates. It
 * extends BaseView and redeclares close, showMessage and hideLoading with their signatures
 * unchanged.
 */
package app.share

import app.signin.presenter.BaseView
import cloud.elnovik.treasure.domain.model.storage.folder.item.TreasureFileItemModel
import cloud.elnovik.treasure.domain.model.storage.storage.ShareWithModel
import java.util.Calendar

interface ShareView: BaseView {

    override fun close()

    fun showTitle(title: String)

    override fun showMessage(msg: String)

    fun showWarning(msg: String)

    fun showShareDialog(
        groups: List<String>,
        users: List<String>,
        shareWith: List<ShareWithModel>,
        description: String,
        selectedGroups: String,
        selectedFiles: ArrayList<TreasureFileItemModel>,
        showTime: Boolean
    )

    fun showSelectedFiles(files: ArrayList<TreasureFileItemModel>)

    fun showEmptyState()

    fun showTags(tags: List<String>)

    fun finishShare()

    fun setProgress(value: Int)

    override fun hideLoading()

    fun showSearchResults(fileItems: ArrayList<TreasureFileItemModel>)

    fun showShareWith(items: List<ShareWithModel>, treasureFile: TreasureFileItemModel)

    fun setStartDate(start: Calendar)

    /**
     * Unlike setStartDate, this accepts a null date.
     */
    fun setExpiryDate2(end:Calendar?)
}
