package cloud.elnovik.treasure.utils.sort

import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.storage.search.SortFilterType
import cloud.elnovik.treasure.domain.model.storage.search.adapter.SortItemModel

/**
 * The sort orders a folder listing offers. Each item's queryValues go to the server as query
 * parameters; the first item (name, A to Z) is the active one by default.
 */
open class SortFactory {
    open fun getSortItems(): List<SortItemModel> = listOf(
        item(R.string.lbl_name, "name", "asc", true),
        item(R.string.lbl_date_modified, "updatedAt", "desc", false),
        item(R.string.lbl_size, "size", "desc", false)
    )

    private fun item(title: Int, sortBy: String, order: String, active: Boolean) = SortItemModel(
        SortFilterType.SORT, mapOf("sortBy" to sortBy, "order" to order), App.instance.getString(title), active
    )
}

typealias DefaultSortFactory = SortFactory
