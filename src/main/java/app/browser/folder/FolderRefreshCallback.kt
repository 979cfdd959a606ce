/*
 * Shows the given items as folder contents, then marks the same items as selected, without reading
 * the presenter's folderItems.
 */
package app.browser.folder

import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel

internal class FolderRefreshCallback(private val presenter: FolderPresenter,private val items: List<BaseFolderContentItemModel>):(FolderBrowserView)->Unit{
    override fun invoke(it: FolderBrowserView) {
        presenter.view?.showFolderContents(items)
        presenter.view?.showSelection(items)
    }

}
