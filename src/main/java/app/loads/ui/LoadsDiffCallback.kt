/*
 * Gives DiffUtil the old and new load snapshots. Rows are the same item when their loadId matches.
 * Their contents are unchanged when they have the same concrete class and, for in-progress rows,
 * the same progress.
 */
package app.loads.ui

import cloud.elnovik.treasure.domain.model.load.BaseLoadItemModel
import cloud.elnovik.treasure.domain.model.load.DownloadInProgressItemModel
import cloud.elnovik.treasure.domain.model.load.UploadInProgressItemModel

import androidx.recyclerview.widget.DiffUtil

class LoadsDiffCallback(
    val oldLoads: ArrayList<BaseLoadItemModel>, val newLoads: ArrayList<BaseLoadItemModel>
) : DiffUtil.Callback() {
    override fun getOldListSize() = oldLoads.size

    override fun getNewListSize() = newLoads.size

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldLoad = oldLoads[oldItemPosition]
        val newLoad = newLoads[newItemPosition]
        return when {
            // A load whose model class changes under the same loadId, such as a queued load that
            // starts, counts as changed content. Any other same-class pair outside the in-progress
            // branches counts as equal, whatever its other fields are.
            oldLoad::class.java.simpleName != newLoad::class.java.simpleName -> false
            oldLoad is DownloadInProgressItemModel && newLoad is DownloadInProgressItemModel -> oldLoad.progress == newLoad.progress
            oldLoad is UploadInProgressItemModel && newLoad is UploadInProgressItemModel -> oldLoad.progress == newLoad.progress
            else -> true
        }
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldLoad = oldLoads[oldItemPosition]
        val newLoad = newLoads[newItemPosition]
        return oldLoad.loadId == newLoad.loadId
    }
}
