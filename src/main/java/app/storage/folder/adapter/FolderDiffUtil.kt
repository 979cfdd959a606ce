/*
 * Holds the one item callback that FolderListAdapter hands to its paging base class, so paged
 * folder lists are diffed first by model equality and then by uuid and favourite state.
 */
package app.storage.folder.adapter

import androidx.recyclerview.widget.DiffUtil
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.TreasureFileItemModel

object FolderDiffUtil {

    /**
     * Shared paging callback: items are matched with equals, and contents are compared by uuid and favourite flag.
     */
    val DIFF_CALLBACK = object : DiffUtil.ItemCallback<BaseFolderContentItemModel>() {

        override fun areItemsTheSame(oldItem: BaseFolderContentItemModel, newItem: BaseFolderContentItemModel): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: BaseFolderContentItemModel, newItem: BaseFolderContentItemModel): Boolean {
            // Favourite is compared only for TreasureFileItemModel; for other types both safe
            // casts give null, so the uuid alone decides. Example: same uuid, favorite false then
            // true, gives false, so the row is rebound.
            return oldItem.uuid == newItem.uuid && (oldItem as? TreasureFileItemModel)?.favorite == (newItem as? TreasureFileItemModel)?.favorite
        }
    }
}
