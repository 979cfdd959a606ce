/*
 * Receives the tapped sort option; SortDialog implements it to update the active flags.
 */
package app.ui.sort.item

import cloud.elnovik.treasure.domain.model.storage.search.adapter.SortItemModel

interface SortItemListener {
    fun onItemClick(item: SortItemModel)
}
