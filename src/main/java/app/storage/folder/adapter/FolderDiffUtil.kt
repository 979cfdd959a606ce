package app.storage.folder.adapter

import androidx.recyclerview.widget.DiffUtil
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel

object FolderDiffUtil {

    /**
     * Shared paging callback: items are matched with equals, and contents are compared by uuid.
     */
    val DIFF_CALLBACK = object : DiffUtil.ItemCallback<BaseFolderContentItemModel>() {

        override fun areItemsTheSame(oldItem: BaseFolderContentItemModel, newItem: BaseFolderContentItemModel): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: BaseFolderContentItemModel, newItem: BaseFolderContentItemModel): Boolean {
            return oldItem.uuid == newItem.uuid
        }
    }
}
