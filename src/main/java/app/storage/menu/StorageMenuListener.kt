/*
 * Callbacks for storage menu actions and for choosing a storage, which passes the chosen model.
 */
package app.storage.menu

import cloud.elnovik.treasure.domain.model.storage.storage.BaseStorageModel

interface StorageMenuListener {
    fun onAddStorage()
    fun onRemoveStorage()
    fun onRenameStorage()
    fun onSyncStorage()
    fun onLogoutStorage()
    fun onStorageSelected(model: BaseStorageModel)
}
