/*
 * Predicate that keeps every sort/filter item whose type is not SORT, for use with list filtering
 * calls.
 */
package app.search.files

import cloud.elnovik.treasure.domain.model.storage.search.SortFilterType
import cloud.elnovik.treasure.domain.model.storage.search.adapter.BaseSortFilterItemModel

class NonSortFilter : (BaseSortFilterItemModel) -> Boolean {
    override fun invoke(item: BaseSortFilterItemModel): Boolean {
        return !(item.type == SortFilterType.SORT)
    }
}
