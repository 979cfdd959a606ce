/*
 * Opens the search result for the first selected item, which must be a SearchFileItemModel, or the
 * cast throws.
 */
package app.browser.folder

import cloud.elnovik.treasure.domain.model.storage.search.SearchFileItemModel

internal class SearchResultCallback(private val presenter: FolderPresenter): (FolderBrowserView)->Unit{

    override fun invoke(it: FolderBrowserView) {
        presenter.view?.showSearchResult(presenter.folderItems[0] as SearchFileItemModel)
    }

}
