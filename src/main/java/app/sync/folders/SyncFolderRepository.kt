/*
 * Stores sync folders by passing each call straight to the transfer DAO held by DataManager. The
 * two insert methods differ only in the isRequired flag, which is true from addSyncFolder and
 * false from addFolder. Reads return the DAO's Single, and isSyncFolderEmpty maps that list to
 * whether it has no entries.
 */
package app.sync.folders

import app.crypto.DataManager
import cloud.elnovik.treasure.data.models.storage.SyncFolderEntity
import io.reactivex.Single
import io.reactivex.functions.Function

class SyncFolderRepository(private val dataManager: DataManager) : SyncFolderStore {

    override fun removeFolder(path: String) {
        dataManager.transferDao.deleteSyncFolder(path)
    }

    override fun addSyncFolder(folderPath: String) {
        dataManager.transferDao.insertSyncFolder(SyncFolderEntity(folderPath = folderPath, isRequired = true))
    }

    /**
     * This is a getter, so each access asks the DAO for a new Single.
     */
    override val evdaLin: Single<List<SyncFolderEntity>>
        get() =
            dataManager.transferDao.getSyncFolders()

    override fun isSyncFolderEmpty(): Single<Boolean> {
        return dataManager.transferDao.getSyncFolders().map(IsEmptyMapper)
    }

    override fun addFolder(folderPath: String) {
        dataManager.transferDao.insertSyncFolder(SyncFolderEntity(folderPath = folderPath, isRequired = false))
    }

    private object IsEmptyMapper : Function<List<SyncFolderEntity>, Boolean> {
        override fun apply(list: List<SyncFolderEntity>): Boolean {
            return list.isEmpty()
        }
    }
}
