/*
 * Receives the chosen sort and filter items; SearchFragment runs the search again with them.
 */
package app.search.filter

import cloud.elnovik.treasure.domain.model.storage.search.adapter.BaseSortFilterItemModel

interface FilterItemsListener {
    fun onFiltersChanged(activeSortFilters: List<BaseSortFilterItemModel>)
}
