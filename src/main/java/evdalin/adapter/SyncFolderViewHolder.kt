/*
 * Base for the folder rows. bind stores the model, which later click handling reads, and writes
 * its name into the row's text view; subclasses call it first and then set the switch.
 */
package evdalin.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.sync_folder.BaseSyncFolderModel
import com.google.android.material.textview.MaterialTextView

abstract class SyncFolderViewHolder<T: BaseSyncFolderModel>(view: View) : RecyclerView.ViewHolder(view) {

    lateinit var item: T

    open fun bind(item: T) {
        this.item = item
        itemView.findViewById<MaterialTextView>(R.id.tvFolderName).text = item.name }
    }
