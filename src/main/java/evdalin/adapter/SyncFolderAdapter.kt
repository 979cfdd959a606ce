/*
 * Shows sync folders in a RecyclerView and picks a row type by model class. SyncFolderModel items
 * get a toggleable FolderViewHolder, and SyncFolderRequiredModel items get a fixed
 * RequiredFolderViewHolder; both inflate the same layout. Toggle events flow from the row, through
 * this adapter as its OnSyncFolderCheckListener, to the SyncFolderListener. The items list is
 * public, and whoever replaces or changes it must also notify the adapter.
 */
package evdalin.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.sync_folder.BaseSyncFolderModel
import cloud.elnovik.treasure.domain.model.sync_folder.SyncFolderModel
import cloud.elnovik.treasure.domain.model.sync_folder.SyncFolderRequiredModel

class SyncFolderAdapter(context: Context, private val listener: SyncFolderListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), OnSyncFolderCheckListener {

    var items = ArrayList<BaseSyncFolderModel>()
    private val inflater = LayoutInflater.from(context)
    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        // Any other model class gets -1, which onCreateViewHolder rejects by throwing
        // IllegalArgumentException.
        return when(items[position]) {
            is SyncFolderModel -> 1
            is SyncFolderRequiredModel -> 2
            else -> -1
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as SyncFolderViewHolder<BaseSyncFolderModel>).bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = when(viewType) {

            1 -> FolderViewHolder(inflater.inflate(R.layout.item_sync_folder, parent, false), this)
            2 -> RequiredFolderViewHolder(inflater.inflate(R.layout.item_sync_folder, parent, false))
            else -> throw IllegalArgumentException("unknown view type $viewType")
        }

        return holder
    }

    override fun onCheckChanged(checked: Boolean, baseSyncFolderModel: BaseSyncFolderModel) {
        listener.onFolderChecked(checked, baseSyncFolderModel)
    }


}
