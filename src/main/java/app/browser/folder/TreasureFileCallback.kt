/*
 * Shows file details for the first selected item; a first item that is not a TreasureFileItemModel
 * makes the cast throw ClassCastException.
 */
package app.browser.folder

import cloud.elnovik.treasure.domain.model.storage.folder.item.TreasureFileItemModel

internal class TreasureFileCallback(private val presenter: FolderPresenter): (FolderBrowserView)->Unit{

    override fun invoke(it: FolderBrowserView) {
        presenter.view?.showFileDetails(presenter.folderItems[0] as TreasureFileItemModel)
    }

}
