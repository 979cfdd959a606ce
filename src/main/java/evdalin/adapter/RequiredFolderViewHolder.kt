/*
 * Binds a required folder row. The switch is always checked and disabled, and no click listener is
 * attached, so the user cannot deselect this folder.
 */
package evdalin.adapter

import android.view.View
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.sync_folder.BaseSyncFolderModel
import cloud.elnovik.treasure.domain.model.sync_folder.SyncFolderRequiredModel
import com.google.android.material.switchmaterial.SwitchMaterial

class RequiredFolderViewHolder(view: View) : SyncFolderViewHolder<BaseSyncFolderModel>(view) {

    override fun bind(item: BaseSyncFolderModel) {
        super.bind(item as SyncFolderRequiredModel)
        itemView.findViewById<SwitchMaterial>(R.id.switcherFolder).isEnabled = false
        itemView.findViewById<SwitchMaterial>(R.id.switcherFolder).isChecked = true
    }
}
