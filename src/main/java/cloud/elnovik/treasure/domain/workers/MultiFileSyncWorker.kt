/*
 * Runs folder synchronisation as a foreground background job. createWork compares locally tracked
 * sync data, limited to the configured folders, against stored sync entities, and starts a task
 * manager with five workers when anything needs syncing. The task manager reports through
 * progressReceiver, which updates WorkManager progress and the foreground notification and swaps
 * it for result notifications. When the task manager finishes, one SYNC_FOLDER socket message is
 * sent per distinct root folder. onStopped halts the repository and the task manager before the
 * base class stops.
 */
package cloud.elnovik.treasure.domain.workers

import android.os.Build
import androidx.work.Data
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import android.content.Context
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.data.models.storage.load.UploadEntity
import cloud.elnovik.treasure.data.models.storage.sync.LocalFileSyncData
import cloud.elnovik.treasure.data.models.storage.sync.SyncEntity
import cloud.elnovik.treasure.data.models.websocket.TreasureWSData
import cloud.elnovik.treasure.data.models.websocket.TreasureWSMessage
import cloud.elnovik.treasure.data.models.websocket.TreasureWSMessageType
import app.sync2.TCloudFileSync
import app.upload.UploadListener
import app.sync.upload.SyncFilesTaskManager
import app.sync.upload.SyncUploadTaskFactory
import app.common.util.Logger
import io.reactivex.Single

class MultiFileSyncWorker(context: Context, workerParams: WorkerParameters) : BaseLoadWorker(
    context,
    workerParams
) {
    /**
     * Results and progress use separate ids, so the progress notification can be cancelled without
     * removing a result notification.
     */
    private val resultNotificationId = 2100
    private val progressNotificationId = 1100
    override fun getNotificationId() = resultNotificationId
    override fun getForegroundId() = progressNotificationId
    override fun getTitleResId() = R.string.files_synced
    override fun getType(): String = "multi_sync_worker"

    init {
        workerName = "MultiFileSyncWorker"
    }

    private val progressReceiver = object : UploadListener {
        // When pair is present, its first and second values are published as WorkManager progress
        // under key_cur_file and key_total_files; any exception in this method is only logged, not
        // rethrown.
        override fun onProgress(title: String, descr: String, progress: Int, isDestroyed: Boolean, pair: Pair<Int, Int>?) {
            try {
                pair?.run {
                    val data = Data.Builder()
                        .putInt("key_cur_file", pair.first)
                        .putInt("key_total_files", pair.second)
                        .build()
                    setProgressAsync(data)
                }

                val notifyBuilder = buildProgressNotification(title, descr, progress, isDestroyed)

                // Re-posts the foreground notification under the progress id on every progress
                // event, so its text and percentage stay current.
                setForegroundAsync(ForegroundInfo(progressNotificationId, notifyBuilder))
            } catch (e: Throwable) {
                Logger.log(workerName, "Error: $e")
            }
        }

        override fun onFinished(fileEntities: MutableList<UploadEntity>) {
            onUploadEntities(fileEntities)
        }

        override fun onFileCreated(title: String, message: String) {
            notificationManager?.cancel(progressNotificationId)
            val notifyBuilder = buildNotification(title, message)
            notificationManager?.notify(notificationId, notifyBuilder)
        }

        override fun onFileUpdated(title: String?, descr: Boolean) {
            notificationManager?.cancel(progressNotificationId)
            val notifyBuilder = buildSummaryNotification(title, descr)
            notificationManager?.notify(resultNotificationId, notifyBuilder)
        }

        // Clears the progress notification, cancels every WorkManager job tagged multi_sync_worker
        // (the same string getType returns) and cancels pending uploads in the sync repository.
        override fun onStart() {
            notificationManager?.cancel(progressNotificationId)
            val workManager = WorkManagerImpl.getInstance(App.instance)
            workManager.cancelAllWorkByTag("multi_sync_worker")
            syncRepository.cancelAllUploads()
        }
    }

    override fun onStopped() {
        syncRepository.cancelSync()
        syncFilesTaskManager.stop()
        super.onStopped()
    }

    /**
     * Keeps the first entity for each rootFolderUuid, with null counting as one key, and sends one
     * SYNC_FOLDER message per kept entity; for example, roots A, A, B produce two messages, for A
     * and B.
     */
    override fun onUploadEntities(fileEntities: MutableList<UploadEntity>) {
        val addedRootFolders = hashSetOf<String?>()
        val results = mutableListOf<UploadEntity>()
        fileEntities.forEach {
            if (addedRootFolders.add(it.rootFolderUuid)) {
                results.add(it)
            }
        }

        results.forEach { item ->
            val data = TreasureWSData(item.storageUuid, item.rootFolderUuid)
            val message =
                TreasureWSMessage(TreasureWSMessageType.SYNC_FOLDER.toString(), App.instance.dataManager.getUserId(), data)
            App.instance.socketClient.sendMessage(
                message
            )
        }
    }

    /**
     * Declared after progressReceiver, which works because the receiver reads these lazy
     * properties only from callbacks fired after construction.
     */
    private val syncRepository by lazy { TCloudFileSync(App.instance.dataManager) }
    private val syncFilesTaskManager by lazy {
        SyncFilesTaskManager(
            syncRepository,
            SyncUploadTaskFactory.instance,
            progressReceiver
        )
    }

    override fun createWork(): Single<Result> {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) createNotificationChannel()


        val filesToSync = mutableListOf<LocalFileSyncData>()

        val folders = syncRepository.getEvdaLin()

        val lfsListGlobal = syncRepository.dataManager.getLocalFileSyncData()

        // check only set folders
        val lfsList = mutableListOf<LocalFileSyncData>()
        // Keeps an entry only if its path equals some configured folder path exactly, with no
        // prefix matching; with no configured folders the list stays empty.
        lfsListGlobal.forEach { item ->
            var add = false
            if (folders.isNotEmpty()) {
                folders.forEach { folder ->
                    if (item.path == folder.path)
                        add = true
                }
            }
            if (add) lfsList.add(item)
        }

        val mapEntities: List<SyncEntity> = syncRepository.dataManager.getSyncEntities()
        // Both results feed filesToSync, which only decides whether to start; the list itself is
        // not passed to the task manager.
        val existing = syncRepository.resolveSyncConflicts(mapEntities, lfsList)
        val newFiles = syncRepository.mergeSyncData(mapEntities, lfsList)
        filesToSync.addAll(existing)
        filesToSync.addAll(newFiles)

        return if (filesToSync.size > 0) {
            // Pending uploads are cancelled before the start, and the worker count is fixed at
            // five with auto-tuning off.
            syncRepository.cancelAllUploads()
            syncFilesTaskManager.autoTune = false
            syncFilesTaskManager.maxWorkers = 5
            syncFilesTaskManager.start()
        } else {
            return Single.just(Result.failure())
        }
    }
}
