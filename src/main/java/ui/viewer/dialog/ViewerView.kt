/*
 * The contract that the viewer dialog implements and the presenter's actions call to drive the
 * pager, page release, options menu and header.
 */
package ui.viewer.dialog

import app.signin.presenter.BaseView
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel

interface ViewerView : BaseView {
    fun stopPage(position: Int)
    fun showItems(position: Int, items: ArrayList<BaseFolderContentItemModel>)
    fun showOptionsMenu(items: ArrayList<BaseFolderContentItemModel>)
    fun showFileHeader(iconRes: Int, fileName: String)
}
