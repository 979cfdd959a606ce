/*
 * Passes the first selected item to the view's unsecured-file display; that item must be an
 * ExtStorageUnsecuredFileItemModel, or the cast throws.
 */
package app.browser.folder

import cloud.elnovik.treasure.domain.model.storage.folder.item.ExtStorageUnsecuredFileItemModel

class ExtStorageFileCallback(private val presenter: FolderPresenter):(FolderBrowserView)->Unit{
    override fun invoke(it: FolderBrowserView) {
        presenter.view?.showUnsecuredFile(presenter.folderItems[0]  as ExtStorageUnsecuredFileItemModel)
    }
}
