/*
 * Casts every selected item to TreasureFileItemModel, copies the results into a new ArrayList and
 * shows them, so any item of another type throws.
 */
package app.browser.folder

import cloud.elnovik.treasure.domain.model.storage.folder.item.TreasureFileItemModel

internal class TreasureFileListCallback(private val presenter: FolderPresenter):(FolderBrowserView)->Unit{
    override fun invoke(it: FolderBrowserView) {
        presenter.view?.showTreasureFiles(ArrayList(presenter.folderItems.map { m ->
            m as TreasureFileItemModel
        }))
    }
}
