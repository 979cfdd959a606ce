/*
 * Shows the rename screen for the first selected item, which must be a BaseFileItemModel or the
 * cast throws ClassCastException.
 */
package app.browser.folder

import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFileItemModel

internal class BaseFileItemCallback(private val presenter: FolderPresenter): (FolderBrowserView)->Unit{

    override fun invoke(it: FolderBrowserView) {
        presenter.view?.renameFile(presenter.folderItems[0] as BaseFileItemModel)
    }

}
