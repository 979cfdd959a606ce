/*
 * Lists folder contents in a RecyclerView, choosing a holder class for each item model type while
 * inflating the same row layout for all of them. Holders report clears back through onClear, which
 * forwards the item at that position to the FolderItemListener.
 */
package app.folder.action.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.storage.folder.holder.ClearListener
import app.storage.folder.holder.FolderContentHolder
import app.storage.folder.holder.SecuredFileHolder
import app.storage.folder.holder.SharedFileHolder
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.ExtStorageSecuredFileItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.TreasureFileItemModel

internal class FolderContentAdapter(val listener: FolderItemListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), ClearListener {
    /**
     * Must be assigned before RecyclerView first queries the adapter, since every override reads
     * it.
     */
    lateinit var items: List<BaseFolderContentItemModel>

    /**
     * Holders call this with their position; a valid position selects that item through the
     * listener.
     */
    override fun onClear(position: Int) {
        // -1 means the holder has no adapter position any more
        if (position != -1)
            listener.onItemSelected(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

    // 1: treasure file, 2: secured external storage file, 3: any other item
    override fun getItemViewType(position: Int): Int {
        return when {
            // Tested before TreasureFileItemModel, so a model matching both types gets type 2.
            items[position] is ExtStorageSecuredFileItemModel -> 2
            items[position] is TreasureFileItemModel -> 1
            else -> 3
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Unchecked cast: every holder created below is treated as a FolderContentHolder of the
        // base model.
        val holdr = holder as FolderContentHolder<BaseFolderContentItemModel>
        holdr.bind(items[position])

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(App.instance)
        // All three view types share this layout; attachToRoot is false because RecyclerView adds
        // the view itself.
        val view = inflater.inflate(R.layout.item_options_selected, parent, false)

        var holder: FolderContentHolder<BaseFolderContentItemModel>
        // The numbers match getItemViewType; for example, a TreasureFileItemModel row gets type 1
        // and a SharedFileHolder.
        when (viewType) {
            1 -> {
                holder =
                        SharedFileHolder(
                            view,
                            this
                        ) as FolderContentHolder<BaseFolderContentItemModel>
            }
            2 -> {
                holder =
                        SecuredFileHolder(
                            view,
                            this
                        ) as FolderContentHolder<BaseFolderContentItemModel>
            }
            else -> {
                holder = FolderContentHolder(view, this)
            }
        }
        return holder
    }

}
