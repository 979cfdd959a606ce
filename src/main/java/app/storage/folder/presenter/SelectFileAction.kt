/*
 * Opens the share dialog for the captured file with an empty user list, if the presenter's view is
 * an OptionsView.
 */
package app.storage.folder.presenter

import cloud.elnovik.treasure.domain.model.storage.folder.item.TreasureFileItemModel

class SelectFileAction(
    private val presenter: FolderPresenter<*>,
    private val item: TreasureFileItemModel
) : (OptionsView) -> Unit {
    override fun invoke(view: OptionsView) {
        (presenter.view as? OptionsView)?.showShareDialog(listOf(), item)
    }
}
