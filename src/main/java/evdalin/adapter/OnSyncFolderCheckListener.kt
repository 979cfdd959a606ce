/*
 * Callback that carries a folder row's switch tap to the owner of the rows.
 */
package evdalin.adapter

import cloud.elnovik.treasure.domain.model.sync_folder.BaseSyncFolderModel

interface OnSyncFolderCheckListener {

    fun onCheckChanged(checked: Boolean, baseSyncFolderModel: BaseSyncFolderModel)

}
