/*
 * Calls the search results screen accepts beyond OptionsView: showing a hit count and returning a
 * chosen file.
 */
package app.search

import app.storage.folder.presenter.OptionsView
import cloud.elnovik.treasure.domain.model.storage.search.SearchFileItemModel

interface SearchResultsView : OptionsView{
    fun showSearchCount(count: Int)
    fun returnSelectedItem(item: SearchFileItemModel)
    fun showSearchResult(searchFileItemModel: SearchFileItemModel)
}
