/*
 * Declares the stored transfer queues in four groups: downloads, uploads, synced files and sync
 * folders. Download and upload queries take a list of status codes and, in many cases, an
 * operation type, so one table keeps several kinds of work apart. The inserts return row ids,
 * which later calls use to address single rows.
 */
package app.cloud.storage.contract

import androidx.room.Dao
import cloud.elnovik.treasure.data.models.storage.SyncFolderEntity
import cloud.elnovik.treasure.data.models.storage.load.DownloadEntity
import cloud.elnovik.treasure.data.models.storage.load.UploadEntity
import cloud.elnovik.treasure.data.models.storage.sync.SyncEntity
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Downloads, uploads, synced files and sync folders. Statuses and operation types are the stored
 * codes (LoadStatus / LoadOpType ordinals).
 */
@Dao
interface TransferDao {
    fun insertDownloads(downloads: List<DownloadEntity>): List<Long>
    fun getDownloadsByOperationType(opType: Int): List<DownloadEntity>
    fun getDownloadsByStatus(statuses: List<Int>, opType: Int): List<DownloadEntity>
    /**
     * Returns a Maybe, so a query with no matching download completes empty instead of failing.
     */
    fun getFirstDownloadByStatus(statuses: List<Int>, opType: Int): Maybe<DownloadEntity>
    fun getCompletedDownloadsGroupedByOpForType(opId: Long, opType: Int): List<DownloadEntity>
    fun updateDownloadStatus(id: Long, status: Int, opType: Int)
    fun setDownloadStatuses(statuses: List<Int>, status: Int, opType: Int)
    fun deleteDownloadByOpId(opId: Long)
    fun clearDownloads()

    fun insertUpload(upload: UploadEntity): Long
    fun insertUploads(uploads: List<UploadEntity>): List<Long>
    /**
     * Null when no upload has that id.
     */
    fun getUploadById(id: Long): UploadEntity?
    fun getUploadsByOperationType(opType: Int): List<UploadEntity>
    fun getUploadsByStatus(statuses: List<Int>, opType: Int): List<UploadEntity>
    /**
     * Like getUploadsByStatus, but capped at limit rows, so a large queue can be read in pages.
     */
    fun getUploadsPage(statuses: List<Int>, limit: Int, opType: Int): List<UploadEntity>
    fun countUploadsByStatus(statuses: List<Int>, opType: Int): Int
    /**
     * Returns an Observable, unlike the list getters, so a caller can keep watching instead of
     * asking once.
     */
    fun observeUploads(): Observable<List<UploadEntity>>
    fun updateUploadStatus(id: Long, status: Int)
    fun updateUploadProgress(id: Long, progress: Int): Int
    /**
     * Moves every upload in oldStatus to status, whatever its operation type.
     */
    fun updateUploadStatusByStatus(status: Int, oldStatus: Int)
    fun setUploadStatuses(statuses: List<Int>, status: Int, opType: Int)
    fun deleteUploadsByStatus(statuses: List<Int>)
    fun deleteUpload(id: Long)
    fun deleteUploadByOpId(opId: Long)
    fun deleteUploadByOpType(opType: Int)
    fun resetUploadRetryCount(id: Long)
    fun incrementUploadRetryCount(id: Long)

    fun insertSyncFile(syncFile: SyncEntity)
    fun getSyncFiles(): List<SyncEntity>
    fun deleteSyncFile(fileLocalUuid: String)
    fun clearSyncFiles()

    fun insertSyncFolder(folder: SyncFolderEntity)
    fun getSyncFolders(): Single<List<SyncFolderEntity>>
    fun observeSyncFolders(): Observable<List<SyncFolderEntity>>
    fun deleteSyncFolder(folderPath: String)
    fun clearEvdaLin()
}
