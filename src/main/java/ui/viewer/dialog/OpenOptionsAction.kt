/*
 * Asks the view to open the options menu for the presenter's current file, wrapped as a one-item
 * list.
 */
package ui.viewer.dialog

import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel

class OpenOptionsAction(private val presenter: ViewerPresenter) : (ViewerView) -> Unit {
    override fun invoke(view: ViewerView) {
        presenter.view?.showOptionsMenu(arrayListOf<BaseFolderContentItemModel>(presenter.getCurrentFile()))
    }
}
