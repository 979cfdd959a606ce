/*
 * Contract the filter presenter uses to drive the filter screen. It sets spinner option arrays and
 * index selections, sets the four checkbox states, and receives the final filters.
 */
package app.search.filter

import app.signin.presenter.BaseView
import cloud.elnovik.treasure.domain.model.storage.search.adapter.BaseSortFilterItemModel
import cloud.elnovik.treasure.domain.model.storage.search.adapter.SpinnerFilterItemModel

interface SearchFilterView : BaseView {

    fun setMimeTypeSelection(position: Int)

    fun setFileSizeSelection(position: Int)

    fun setDateModifiedSelection(position: Int)

    fun setTrashChecked(checked: Boolean)

    fun setEncryptedChecked(checked: Boolean)

    fun setFavoritesChecked(checked: Boolean)

    fun setSharedChecked(checked: Boolean)

    fun setMimeTypeOptions(items: Array<SpinnerFilterItemModel>)

    fun setDateModifiedOptions(items: Array<SpinnerFilterItemModel>)

    fun setFileSizeOptions(items: Array<SpinnerFilterItemModel>)

    /**
     * Receives the active filter list once apply has been processed.
     */
    fun onSortFiltersApplied(activeSortFilters: List<BaseSortFilterItemModel>)

}
