package storage.search.filter

import cloud.elnovik.treasure.domain.model.storage.search.adapter.CheckedFilterItemModel

/**
 * Builds the checked filter item for each filter category: status, type, size and date.
 */
interface CheckedFilterItemSource {
    fun statusCheckedItem(checked: Boolean): CheckedFilterItemModel
    fun typeCheckedItem(checked: Boolean): CheckedFilterItemModel
    fun sizeCheckedItem(checked: Boolean): CheckedFilterItemModel
    fun dateCheckedItem(checked: Boolean): CheckedFilterItemModel
}
