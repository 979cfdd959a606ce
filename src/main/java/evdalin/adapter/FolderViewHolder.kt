/*
 * Binds a row for a folder the user can select. The switch is enabled and mirrors the model's
 * selection. A tap reads the switch's new state and reports it, with the bound item, to the
 * listener.
 */
package evdalin.adapter

import android.view.View
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.sync_folder.BaseSyncFolderModel
import cloud.elnovik.treasure.domain.model.sync_folder.SyncFolderModel
import com.google.android.material.switchmaterial.SwitchMaterial

class FolderViewHolder(view: View, private val listener: OnSyncFolderCheckListener) : SyncFolderViewHolder<BaseSyncFolderModel>(view), View.OnClickListener{

    init {
        view.findViewById<SwitchMaterial>(R.id.switcherFolder).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // This is read after the click has toggled the switch, so it is the new state rather than
        // the one shown before the tap.
        val checked = itemView.findViewById<SwitchMaterial>(R.id.switcherFolder).isChecked
        listener.onCheckChanged(checked, item)
    }

    override fun bind(item: BaseSyncFolderModel) {

        // The adapter creates this holder only for view type 1, which it assigns to
        // SyncFolderModel items, so the cast matches what it receives.
        super.bind(item as SyncFolderModel)
        itemView.findViewById<SwitchMaterial>(R.id.switcherFolder).isEnabled = true
        itemView.findViewById<SwitchMaterial>(R.id.switcherFolder).isChecked = item.isSelected
    }

}
