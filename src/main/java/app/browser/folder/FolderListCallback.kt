/*
 * Shares the whole selection as files; the list cast is unchecked, so element types are only
 * checked when the view reads them.
 */
package app.browser.folder

import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFileItemModel

internal class FolderListCallback(private val presenter: FolderPresenter):(FolderBrowserView)->Unit{
    override fun invoke(it: FolderBrowserView) {
        presenter.view?.shareFiles(presenter.folderItems as List<BaseFileItemModel>)
    }
}
