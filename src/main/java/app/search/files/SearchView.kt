/*
 * Lists the screen updates a search presenter can make: result visibility, an info message,
 * per-provider results, clearing the input and opening filters.
 */
package app.search.files

import app.signin.presenter.BaseView
import cloud.elnovik.treasure.domain.model.storage.search.SearchProviderStorageModel
import cloud.elnovik.treasure.domain.model.storage.search.adapter.BaseSortFilterItemModel

interface SearchView : BaseView {
    fun showResults(visible: Boolean)

    fun showInfoMessage(information: Int?)

    fun showProviderResults(
        data: List<SearchProviderStorageModel>,
        filterItems: HashMap<String, String?>
    )

    fun clearSearchInput()

    fun showFilters(sortFilters: List<BaseSortFilterItemModel>)
}
