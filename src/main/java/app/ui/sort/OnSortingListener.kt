/*
 * Receives the whole sort list once the user picks an option in SortDialog.
 */
package app.ui.sort

import cloud.elnovik.treasure.domain.model.storage.search.adapter.SortItemModel

interface OnSortingListener {
    fun onSortsChanged(items: List<SortItemModel>)
}
