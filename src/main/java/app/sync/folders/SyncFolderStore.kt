/*
 * Defines the sync folder operations: a folder list read, an emptiness check, two inserts and a
 * delete by path.
 */
package app.sync.folders

import cloud.elnovik.treasure.data.models.storage.SyncFolderEntity
import io.reactivex.Single

interface SyncFolderStore {

    val evdaLin: Single<List<SyncFolderEntity>>

    fun isSyncFolderEmpty(): Single<Boolean>

    fun addSyncFolder(folderPath: String)

    fun addFolder(folderPath: String)

    fun removeFolder(path: String)

}
