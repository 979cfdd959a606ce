/*
 * Filter predicate that keeps only items whose type is SortFilterType.SORT and rejects every other
 * type.
 */
package app.storage.folder.presenter

import cloud.elnovik.treasure.domain.model.storage.search.SortFilterType
import cloud.elnovik.treasure.domain.model.storage.search.adapter.BaseSortFilterItemModel

object SortFilterPredicate : (BaseSortFilterItemModel) -> Boolean {
    override fun invoke(item: BaseSortFilterItemModel): Boolean {
        return item.type == SortFilterType.SORT
    }
}
