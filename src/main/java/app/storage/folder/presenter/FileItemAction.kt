/*
 * Shows showFileDetails2 for the captured file item through the presenter's view, and does nothing
 * unless that view is an OptionsView.
 */
package app.storage.folder.presenter

import cloud.elnovik.treasure.domain.model.storage.folder.item.TreasureFileItemModel

class FileItemAction(
    private val presenter: FolderPresenter<*>,
    private val item: TreasureFileItemModel,
) : (OptionsView) -> Unit {
    override fun invoke(v: OptionsView) {
        (presenter.view as? OptionsView)?.showFileDetails2(item)
    }
}
