/*
 * Receives a folder's new checked state from the adapter, together with its model.
 */
package evdalin.adapter

import cloud.elnovik.treasure.domain.model.sync_folder.BaseSyncFolderModel

interface SyncFolderListener {

    fun onFolderChecked(checked: Boolean, model: BaseSyncFolderModel)
}
