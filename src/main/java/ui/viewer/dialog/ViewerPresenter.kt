/*
 * Holds the state that the dialog and its actions share: the current file, the item list, and the
 * current and previous pager positions, where -1 means not yet set. Calling getCurrentFile before
 * setCurrentFile throws, because the field is lateinit.
 */
package ui.viewer.dialog

import app.signin.presenter.SignInPresenter
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFileItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel

class ViewerPresenter : SignInPresenter<ViewerView>() {
    private lateinit var currentFile: BaseFileItemModel
    var currentPosition = -1
    var previousPosition = -1
    lateinit var items: ArrayList<BaseFolderContentItemModel>

    fun getCurrentFile(): BaseFileItemModel {
        return currentFile
    }

    fun setCurrentFile(baseFileItemModel: BaseFileItemModel) {
        currentFile = baseFileItemModel
    }
}
