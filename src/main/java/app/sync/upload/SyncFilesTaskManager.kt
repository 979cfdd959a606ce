/*
 * Builds and runs the upload queue for one folder sync pass and reports its progress and failures.
 * onPrepare collects local sync records for the configured folders and merges in resolved and
 * updated files. It then removes duplicates, sorts the list newest first, narrows the folders to
 * those with files and enqueues one UploadEntity per file. The folders, folderIds,
 * localSyncFilesData and fileCount it sets are read later by createParams, the stream listener,
 * failure handling and onFinish, so onPrepare must run first. On a failed upload, the manager
 * updates the queue status and the notification, then schedules a MultiFileSyncWorker or posts an
 * error message, depending on the cause.
 */
package app.sync.upload

import androidx.work.ListenableWorker
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import app.common.util.Logger
import app.crypto.TransferListener
import cloud.elnovik.treasure.data.models.storage.events.FileUploadedEvent
import cloud.elnovik.treasure.data.models.storage.load.UploadEntity
import cloud.elnovik.treasure.data.models.storage.sync.LocalFileSyncData
import queue.repository.QueueStatus
import app.sync2.SyncRepository
import app.task.queue.BaseTask
import app.task.queue.TaskFactory
import app.task.queue.TaskParams
import app.upload.UploadListener
import cloud.elnovik.treasure.domain.model.error.SyncFileExistException
import cloud.elnovik.treasure.domain.model.storage.storage.ProviderStorageModel
import cloud.elnovik.treasure.domain.model.sync_folder.BaseSyncFolderModel
import app.upload.task.UploadTaskManager
import cloud.elnovik.treasure.domain.workers.MultiFileSyncWorker
import retrofit2.HttpException
import java.io.InterruptedIOException
import java.net.SocketException
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import kotlin.math.ceil

class SyncFilesTaskManager(
    repository: SyncRepository, taskFactory: TaskFactory<UploadEntity>, listener: UploadListener
) : UploadTaskManager(repository, taskFactory, listener) {

    private val dataManager = App.instance.dataManager
    /**
     * The cast is deferred to first use; if queueRepo is not a SyncRepository, ClassCastException
     * is thrown there rather than at construction.
     */
    private val syncRepo: SyncRepository by lazy {
        queueRepo as SyncRepository
    }
    private val notificationTitle = App.instance.getString(R.string.notification_title_syncing)
    private val errorConnection = App.instance.getString(R.string.error_connection)
    private val syncingError = App.instance.getString(R.string.syncing_error)
    private val folderNotLocated = App.instance.getString(R.string.folder_can_not_be_located)
    private val notAllowedAccess = App.instance.getString(R.string.not_allowed_access)

    private lateinit var folders: List<BaseSyncFolderModel>
    private lateinit var folderIds: List<Pair<String, String>>
    /**
     * onPrepare replaces this with a new list, and createParams hands tasks whatever reference is
     * current.
     */
    private var localSyncFilesData = ArrayList<LocalFileSyncData>()
    /**
     * This is the denominator for progress; with 0 files and 0 progress, 0.0 / 0 is NaN, and
     * calculateProgress turns that into 0.
     */
    private var fileCount = 0
    /**
     * Like the other lateinit fields, reading this before onPrepare throws
     * UninitializedPropertyAccessException, for example in onFinish.
     */
    private lateinit var tCloudStorage: ProviderStorageModel
    private lateinit var rootFolderId: String

    init {
        tag = "SyncFilesTaskManager"
        errored = true
    }

    /**
     * Order matters here. Local files are first limited to the configured folders. Folders are
     * then narrowed to those with files to upload before folderIds is built. fileCount is taken only
     * after duplicates are removed and the list is sorted.
     */
    override fun onPrepare() {
        // enqueueLocalFiles locks the same monitor, which is reentrant, so the nested call does
        // not block.
        synchronized(this) {
            val dataManager = App.instance.dataManager

            folders = syncRepo.getEvdaLin()
            tCloudStorage = syncRepo.getSyncProvider()
            rootFolderId = syncRepo.getSyncRootPath(tCloudStorage)
            // Keeps only records whose path equals some configured folder path.
            val list = dataManager.getLocalFileSyncData().filter {
                folders.find { f -> f.path == it.path } != null
            }
            // Keeps the first entity for each fileName.
            val newList = dataManager.getSyncEntities().distinctBy { e -> e.fileName }

            val addedFiles = syncRepo.resolveSyncConflicts(newList, list)
            val updatedFiles = syncRepo.mergeSyncData(newList, list)
            localSyncFilesData.addAll(addedFiles)
            localSyncFilesData.addAll(updatedFiles)
            // toSet keeps first-occurrence order while dropping records that are equal to each
            // other.
            val filteredList = localSyncFilesData.toSet().toList()
            localSyncFilesData = ArrayList(filteredList)

            // Lists of zero or one item need no sort.
            if (localSyncFilesData.size > 1) {
                localSyncFilesData.sortWith(ModifiedDateComparator<LocalFileSyncData>())
            }

            // filter folders path with added and updated synced files path
            folders = folders.filter { f -> localSyncFilesData.firstOrNull { it.path == f.path } != null }

            // Built from the narrowed folders, so every queued file's path must have a pair here;
            // enqueueLocalFiles fails otherwise.
            folderIds = syncRepo.buildSyncPairs(tCloudStorage, rootFolderId, folders)
            dataManager.postLoadEvent(FileUploadedEvent(rootFolderId))
            // Counted after duplicates are removed, so with 5 added and 5 updated records sharing
            // 2 equal records, fileCount is 8.
            fileCount = localSyncFilesData.size

            enqueueLocalFiles(localSyncFilesData)
            // Shows an indeterminate notification with (0, 0) counts before any upload reports.
            listener.onProgress(notificationTitle, "", 0, true, Pair(0, 0))
        }
    }

    override fun handleUploadFailure(
        uploadEntity: UploadEntity, e: Exception, listener: UploadListener
    ): ListenableWorker.Result {
        Logger.log(tag, "######## Error $e ##########")
        // A failed upload stays STAGED unless the file already exists remotely, which counts as
        // COMPLETED.
        var uploadStatus = QueueStatus.STAGED

        if (e is SyncFileExistException) {
            listener.onFileUpdated(uploadEntity.fileName, false)
            uploadStatus = QueueStatus.COMPLETED
        }
        // A null uploadId is written as 0.
        syncRepo.updateStatus(uploadEntity.uploadId ?: 0, uploadStatus)
        val progress = calculateProgress()
        val numbers = Pair(syncRepo.getSyncProgress(), fileCount)
        updateNotification(listener, uploadEntity, progress, numbers)

        // retry failed uploads if transient network error
        var error = if (e is RuntimeException) e.cause ?: e else e

        if (error is SSLException || error is UnknownHostException || error is SocketException) {
            scheduleSyncWorker(listener)
        } else if (error is HttpException) {
            // Only a 404 posts a message; other HTTP codes fall through silently.
            if (error.code() == 404) listener.onFileCreated(syncingError, folderNotLocated)
        } else if (error is SecurityException) {
            dataManager.putSync(false)
            listener.onFileCreated(syncingError, notAllowedAccess)
        } else if (error is InterruptedIOException || error is InterruptedException) {
            // With network available, the listener is restarted; without it, the background worker
            // is scheduled.
            if (dataManager.isNetworkAvailable()) {
                listener.onStart()
                ListenableWorker.Result.failure()
            } else {
                scheduleSyncWorker(listener)
                ListenableWorker.Result.retry()
            }
        } else {
            if (!dataManager.isNetworkAvailable()) {
                scheduleSyncWorker(listener)
                ListenableWorker.Result.retry()
            } else {
                ListenableWorker.Result.failure()
            }
        }

        // Whatever branch ran, the result returned is always the one from the superclass.
        return super.handleUploadFailure(uploadEntity, e, listener)
    }

    /**
     * Posts a connection error message first, then enqueues MultiFileSyncWorker under the name
     * "multi_sync_worker", passing the cellular preference.
     */
    fun scheduleSyncWorker(listener: UploadListener) {
        listener.onFileCreated(syncingError, errorConnection)
        Logger.log(tag, "MultiFileSyncWorker started")

        App.instance.enqueueWorker(
            MultiFileSyncWorker::class.java,
            "multi_sync_worker",
            true,
            dataManager.getOverCellular()
        )
    }

    override fun createStreamListener(
        entity: UploadEntity, listener: UploadListener
    ): TransferListener {
        return object : TransferListener {
            override fun onStart() {
                // Resets this upload's stored progress to 0; a null uploadId throws here.
                App.instance.dataManager.updateUploadProgress(entity.uploadId!!, 0)
            }

            /**
             * Stores the per-file percentage, while the notification shows overall progress across
             * all files.
             */
            override fun onProgress(progress: Int) {
                val progressTotal = syncRepo.getSyncProgress()
                val progressNo = Pair(progressTotal, fileCount)
                App.instance.dataManager.updateUploadProgress(entity.uploadId!!, progress)
                updateNotification(listener, entity, calculateProgress(), progressNo)
            }

            override fun onComplete(success: Boolean) {
            }
        }
    }

    /**
     * Passes the shared state that onPrepare built to each task under fixed keys.
     */
    override fun createParams(task: BaseTask?, entity: UploadEntity): TaskParams {
        val params = super.createParams(task, entity)
        params.put("SYNC_REPO", syncRepo)
        params.put("FOLDER_IDS", folderIds)
        params.put("FOLDERS", folders)
        params.put("LOCAL_SYNC_FILES_DATA", localSyncFilesData)
        params.put("LOAD_STATUS_LISTENER", listener)
        return params
    }

    override fun onFinish() {
        // Records the sync path for the provider chosen in onPrepare before the base class
        // finishes.
        syncRepo.setSyncPath(tCloudStorage.uuid)
        super.onFinish()
    }

    /**
     * Maps one local record to a queue entry with fixed status and operation codes.
     */
    private fun createUploadEntity(
        data: LocalFileSyncData, folderId: String, storageUuid: String, providerName: String
    ) = UploadEntity(
        uri = data.uri.toString(),
        fileName = data.displayName,
        fileSize = data.size,
        mimeType = data.mimeType,
        lastModified = data.modifiedDate,
        rootFolderUuid = folderId,
        storageUuid = storageUuid,
        storageName = providerName,
        status = 5,
        opType = 4
    )

    private fun enqueueLocalFiles(list: List<LocalFileSyncData>) {
        synchronized(this) {
            if (list.isNotEmpty()) {
                Logger.log(tag, "enqueue local file data to upload repo")

                // The provider is read once per batch and its name is lowercased for every entry.
                val syncProvider = syncRepo.getSyncProvider()
                val storageUuid = syncProvider.uuid
                val providerName = syncProvider.provider.name.lowercase()

                list.forEachIndexed { index, it ->
                    val folderId = folderIds.firstOrNull { f -> f.first == it.path }!!.second
                    val uploadEntity =
                        createUploadEntity(it, folderId, storageUuid, providerName)
                    queueRepo.enqueue(uploadEntity)
                    Logger.log(tag, "File #" + index + " - " + it.displayName)
                }
            }
        }
    }

    /**
     * Rounds up the share of synced files; for example, 3 of 8 gives 37.5, which becomes 38.
     */
    private fun calculateProgress() =
        ceil((syncRepo.getSyncProgress().toDouble() / fileCount) * 100).toInt()

    private fun updateNotification(
        listener: UploadListener,
        uploadEntity: UploadEntity,
        progress: Int,
        progressTotal: Pair<Int, Int>,
        isIndeterminate: Boolean = false
    ) {
        // The text uses the live sync count and fileCount, not the progressTotal pair passed in.
        val progressText = App.instance.getString(
            R.string.notification_status_syncing, syncRepo.getSyncProgress(), fileCount
        )
        val statusText = "${uploadEntity.fileName} \n$progressText"
        listener.onProgress(notificationTitle, statusText, progress, isIndeterminate, progressTotal)
    }
}
