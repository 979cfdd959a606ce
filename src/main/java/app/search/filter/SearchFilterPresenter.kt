/*
 * Keeps the filter dialog's selection in activeFilters and sends it to the view through view
 * actions passed to runWhenViewAttached. The factories and storage use case are built lazily by
 * their Init objects. setFilterActive replaces any item of the same type, then sends every checked
 * item to the view again.
 */
package app.search.filter

import app.signin.presenter.SignInPresenter
import cloud.elnovik.treasure.domain.model.storage.search.SortFilterType
import cloud.elnovik.treasure.domain.model.storage.search.adapter.BaseSortFilterItemModel
import cloud.elnovik.treasure.domain.model.storage.search.adapter.CheckedFilterItemModel
import app.files.usecase.GetStorageUseCase
import app.search2.CheckedFilterFactory
import app.search2.SpinnerFilterFactory

class SearchFilterPresenter: SignInPresenter<SearchFilterView>() {
    private val getStoragesUseCase: GetStorageUseCase by lazy(StorageUseCaseInit)
    internal val spinnerFilterFactory: SpinnerFilterFactory by lazy(
        SpinnerFilterFactoryInit)
    private val checkedFilterFactory: CheckedFilterFactory by lazy(
        CheckedFilterFactoryInit)
    var activeFilters: MutableList<BaseSortFilterItemModel> =
        mutableListOf()

    fun notifyCheckedFilters(checkedFilters: List<CheckedFilterItemModel>){
        for (filter in checkedFilters){
            runWhenViewAttached(CheckedFilterNotifier(filter,this))
        }
    }

    override fun destroy() {
        super.destroy()
        // Reading the lazy property here creates the use case if nothing has used it yet.
        getStoragesUseCase.disposables.clear()
    }

    /**
     * Example: setFilterActive(SHARED, true) removes an existing SHARED item, adds
     * sharedCheckedItem(true), then re-notifies every checked item so all checkboxes match
     * activeFilters.
     */
    fun setFilterActive(type: SortFilterType, active: Boolean) {
        removeFilter(type)
        // Any type other than the three named, spinner types included, falls to else and produces
        // a trash item.
        val inactiveFilter = when (type) {
            SortFilterType.FILE_TYPE -> this.checkedFilterFactory.encryptedCheckedItem(active)
            SortFilterType.FAVORITE -> this.checkedFilterFactory.favoritesCheckedItem(active)
            SortFilterType.SHARED -> this.checkedFilterFactory.sharedCheckedItem(active)
            else -> this.checkedFilterFactory.trashCheckedItem(active)
        }
        this.activeFilters.add(inactiveFilter)
        val checkedFilters = this.activeFilters.filterIsInstance<CheckedFilterItemModel>()
        notifyCheckedFilters(checkedFilters)

    }

    /**
     * Only the first item of the given type is removed, and a type with no item leaves the list
     * unchanged.
     */
    fun removeFilter(type: SortFilterType) {
        val existingFilter = this.activeFilters.find { it.type == type }
        existingFilter?.let { activeFilters.remove(it) }
        // Removing the mime type filter also removes the storage filter
        if (type == SortFilterType.MIME_TYPE) {
            this.activeFilters.find { it.type == SortFilterType.STORAGE }
                ?.let { this.activeFilters.remove(it) }
        }
    }

}
