/*
 * Declares the sync layer's data access and extends QueueStore of UploadEntity, so it also acts as
 * the store for queued uploads. On top of that it adds sync folder lists, sync settings, status
 * queries, and merging of cloud and local file data.
 */
package app.sync2

import cloud.elnovik.treasure.data.models.storage.load.UploadEntity
import cloud.elnovik.treasure.data.models.storage.sync.LocalFileSyncData
import cloud.elnovik.treasure.data.models.storage.sync.SyncEntity
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel
import cloud.elnovik.treasure.domain.model.storage.storage.ProviderStorageModel
import cloud.elnovik.treasure.domain.model.sync_folder.BaseSyncFolderModel
import queue.repository.QueueStore
import java.util.ArrayList
import io.reactivex.Completable
import io.reactivex.Single

/**
 * Mixes blocking calls with Rx calls: the blocking ones return plain values directly, while the
 * pause, upload and status queries come back as Singles.
 */
interface SyncRepository : QueueStore<UploadEntity> {

    /**
     * Read counterpart of setEvdaLin; both work on a list of BaseSyncFolderModel.
     */
    fun getEvdaLin(): List<BaseSyncFolderModel>

    fun isSyncPaused(): Single<Boolean>

    /**
     * Same input and output shape as mergeSyncData: cloud SyncEntity records plus local data in, a
     * local data list out.
     */
    fun resolveSyncConflicts(
        syncEntities: List<SyncEntity>,
        localData: List<LocalFileSyncData>
    ): List<LocalFileSyncData>

    /**
     * Returns a mutable java.util.ArrayList of string pairs built from a provider, a path and the
     * folder list.
     */
    fun buildSyncPairs(
        provider: ProviderStorageModel,
        tPath: String,
        evdaLin: List<BaseSyncFolderModel>
    ): ArrayList<Pair<String, String>>

    fun setEvdaLin(folders: List<BaseSyncFolderModel>)

    fun setSyncPath(path: String)

    /**
     * Only these two settings return Completable; setSyncPath and setEvdaLin return Unit.
     */
    fun setBackgroundSync(enabled: Boolean): Completable

    fun setWifiOnly(wifiOnly: Boolean): Completable

    fun getSyncItem(
        storageId: String,
        fileId: String
    ): BaseFolderContentItemModel?

    fun getSyncProvider(): ProviderStorageModel

    fun getSyncRootPath(provider: ProviderStorageModel): String

    fun getSyncProgress(): Int

    fun isUploading(): Single<Boolean>

    fun getSyncStatus(): Single<String?>

    fun mergeSyncData(
        cloudData: List<SyncEntity>,
        localData: List<LocalFileSyncData>
    ): List<LocalFileSyncData>
}
