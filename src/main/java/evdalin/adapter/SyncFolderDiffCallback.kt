/*
 * Compares two folder lists for DiffUtil. Rows are matched by path, and their contents count as
 * changed only when a selectable folder's selection flag differs.
 */
package evdalin.adapter

import androidx.recyclerview.widget.DiffUtil
import cloud.elnovik.treasure.domain.model.sync_folder.BaseSyncFolderModel
import cloud.elnovik.treasure.domain.model.sync_folder.SyncFolderModel

class SyncFolderDiffCallback(val oldLoads: ArrayList<BaseSyncFolderModel>, val newLoads: ArrayList<BaseSyncFolderModel>) : DiffUtil.Callback() {
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldLoads[oldItemPosition]
        val new = newLoads[newItemPosition]

        return if(old is SyncFolderModel && new is SyncFolderModel) {
            // Every other pair, such as required folders, counts as unchanged. A renamed folder at
            // the same path is therefore not rebound.
            old.isSelected == new.isSelected
        } else true
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {

        return oldLoads[oldItemPosition].path == newLoads[newItemPosition].path
    }

    override fun getNewListSize(): Int = newLoads.size

    override fun getOldListSize(): Int = oldLoads.size
}
