/*
 * Drives a queue of uploads. For each entity, createParams builds the task parameters, reusing
 * pre-built params from pendingTasks when one matches the uploadId. startTask then runs the task,
 * marks the queue item completed and collects the entity; on failure it routes through retryOrFail
 * and handleUploadFailure and rethrows. Completed entities accumulate in uploadedEntities: every
 * tenth one schedules a delayed sync through SyncRunnable, and onFinish posts the rest and resets
 * the list. The failure handlers turn exception types into stored upload statuses, events and
 * listener notifications through App.instance.dataManager, while start launches a state loop on
 * the IO dispatcher before delegating to the base class.
 */
package app.upload.task

import android.os.Handler
import android.os.Looper
import androidx.work.ListenableWorker
import app.crypto.TransferListener
import app.data.load.impl.UploadRepository
import app.task.queue.BaseTask
import app.task.queue.QueueTaskManager
import app.task.queue.TaskFactory
import app.task.queue.TaskParams
import app.upload.UploadListener
import app.common.util.Logger
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import app.mapping.LoadStatusCodeMapper
import cloud.elnovik.treasure.data.models.storage.events.FileUploadError
import cloud.elnovik.treasure.data.models.storage.events.FilesUploadedEvent
import cloud.elnovik.treasure.data.models.storage.events.UploadCanceled
import cloud.elnovik.treasure.data.models.storage.load.LoadOpType
import cloud.elnovik.treasure.data.models.storage.load.LoadStatus
import cloud.elnovik.treasure.data.models.storage.load.UploadEntity
import cloud.elnovik.treasure.domain.base.task.InvalidParametersException
import cloud.elnovik.treasure.domain.base.task.TaskCancelledException
import cloud.elnovik.treasure.domain.model.error.SyncFileExistException
import cloud.elnovik.treasure.domain.model.error.UpdateUploadException
import queue.repository.QueueStatus
import queue.repository.QueueStore
import java.io.File
import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import io.reactivex.Single

open class UploadTaskManager(
    repository: QueueStore<UploadEntity>,
    taskFactory: TaskFactory<UploadEntity>,
    val listener: UploadListener
) : QueueTaskManager<UploadEntity>(repository, taskFactory, false) {

    /**
     * Entities whose upload completed since the last reset in onFinish; SyncRunnable reads this
     * list when it runs, not when it is posted, so entities added during its 3-second delay are
     * included.
     */
    var uploadedEntities = ArrayList<UploadEntity>()
    /**
     * Pairs of uploadId and pre-built TaskParams; createParams takes the first pair whose key
     * equals the entity's uploadId.
     */
    var pendingTasks = ArrayList<Pair<Long, TaskParams>>()

    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes; only files strictly larger than this get IS_MULTIPART
     * set to true in createParams.
     */
    private val multipartThreshold = 50 * 1024 * 1024
    private val maxRetries = 3
    var running = false

    /**
     * Lazily created and used only by stream listeners, to turn the stored status code back into a
     * LoadStatus.
     */
    private val loadStatusMapper by lazy { LoadStatusCodeMapper() }

    private var syncEnabled = true

    init {
        tag = "UploadTaskManager"
        minWorkers = 1
    }

    /**
     * Runs After Tasks have completed
     */
    override fun onFinish() {
        // Nothing is posted when no upload completed; the event gets its own copy of the list, and
        // the list handed to the listener is then swapped for a new empty one.
        if (uploadedEntities.size > 0 && syncEnabled) {
            Logger.log(tag, "Sync final called.")
            val ev = FilesUploadedEvent(ArrayList(uploadedEntities))
            App.instance.dataManager.postLoadEvent(ev)
            listener.onFinished(uploadedEntities)
            uploadedEntities = ArrayList()
        }

        // Runs whether or not anything was posted.
        stopWorker()
    }

    /**
     * Only logs; status updates for failed tasks are made in the catch block of startTask.
     */
    override fun onTaskError(task: BaseTask, error: Exception) {
        Logger.log(tag, "Execution error caught")
    }

    @Throws(InvalidParametersException::class, InterruptedException::class)
    override fun startTask(task: BaseTask, param: TaskParams, entity: UploadEntity) {
        try {
            val stream = task.execute(param)

            if (stream != null) {
                val value = stream.value
                // A false result counts as failure: the exception lands in the catch below and
                // goes through retryOrFail and handleUploadFailure like any other error.
                if (value is Boolean && !value) {
                    throw Exception("Failed to complete upload")
                }

                listener.onFileUpdated(entity.fileName, false)
                // A missing uploadId is passed on as -1.
                queueRepo.updateStatus(entity.uploadId ?: -1L, QueueStatus.COMPLETED)
                Logger.log(tag, "Task marked completed <--- ${entity.fileName}")
                uploadedEntities.add(entity)

                val uSize = uploadedEntities.size

                // After the add, uSize is at least 1, so uSize % 10 < 1 holds only at 10, 20, 30
                // and so on; the 20th completed entity schedules a sync, the 21st does not.
                if (uSize % 10 < 1 && syncEnabled) {
                    Logger.log(tag, "Sync Required called.")
                    // Posted to the main looper with a 3000 ms delay, so the listener is called on
                    // the main thread.
                    Handler(Looper.getMainLooper()).postDelayed(
                        SyncRunnable(this, entity),
                        3000
                    )
                }

            } else {
                Logger.log("UploadTaskManager", "Upload failed opType: ${LoadOpType.fromInt(entity.opType)}")
                // A null result with an UPLOAD opType only stores the status from retryOrFail and
                // returns normally; any other opType throws into the catch below.
                when (entity.opType) {
                    LoadOpType.UPLOAD.ordinal -> {
                        val status = retryOrFail(entity)
                        queueRepo.updateStatus(entity.uploadId ?: -1L, status)
                    }

                    else -> throw Exception()
                }
            }
        } catch (e: Exception) {
            Logger.log(tag, "$e --> $task")
            // A STAGED result only updates the queue item; any other status goes to
            // handleUploadFailure, which sets stored statuses and notifications by exception type.
            val qStatus = retryOrFail(entity)

            when (qStatus) {
                QueueStatus.STAGED -> {
                    queueRepo.updateStatus(entity.uploadId ?: -1, qStatus)
                }

                else -> {
                    handleUploadFailure(entity, e, listener)
                }
            }
            // Reached unless handleUploadFailure has already thrown the unwrapped SSL or
            // unknown-host cause.
            throw e
        }
    }

    override fun createParams(
        task: BaseTask?,
        entity: UploadEntity
    ): TaskParams {
        // With no matching pair, or an empty pendingTasks, a new TaskParams is used instead.
        val taskParams = pendingTasks
            .filter { it.first == entity.uploadId }

        val params: TaskParams =
            if (pendingTasks.size > 0 && taskParams.isNotEmpty()) {
                pendingTasks
                    .filter { it.first == entity.uploadId }
                    .first().second
            } else {
                TaskParams()
            }

        // Token, listeners, entity and multipart flag are added to the chosen params whether they
        // were reused from pendingTasks or newly created.
        params.put("TOKEN", App.instance.dataManager.getTokenInfo())
        params.put("STREAM_LISTENER", createStreamListener(entity, listener))
        params.put("LOAD_STATUS_LISTENER", listener)
        params.payload["UPLOAD_ENTITY"] = entity
        params.put("IS_MULTIPART", entity.fileSize > multipartThreshold)

        return params
    }

    /**
     * Runs on error
     */
    override fun onFailure(error: Exception?) {
        Logger.log(tag, "onTerminate() <------------------------")

        // Deletes tempChunkCache under the app files directory with all its contents, then
        // notifies the listener and clears running.
        val tempCacheFolder = File(App.instance.filesDir, "tempChunkCache")

        if (tempCacheFolder.exists()) {
            tempCacheFolder.deleteRecursively()
        }

        listener.onStart()
        stopWorker()
    }

    /**
     * File names of the queued uploads, one per line, at most five
     */
    private fun pendingFileNames(): String {
        // Each queued payload is cast to UploadEntity; with limit 5, joinToString appends Kotlin's
        // default truncation marker "..." after the fifth name.
        return queueRepo.getAllItems()
            .map { (it.payload as UploadEntity).fileName }
            .joinToString("\n", limit = 5)
    }

    /**
     * Marks the upload and all queued uploads as failed after the connection was lost
     */
    @Synchronized
    open fun handleConnectionError(uploadEntity: UploadEntity, listener: UploadListener) {
        val dataManager = App.instance.dataManager
        val mapper = LoadStatusCodeMapper()

        // uploadId!! throws NullPointerException for an entity without an id, before any status is
        // written.
        dataManager.updateUploadProgress(uploadEntity.uploadId!!, 0)
        val errorStatus = LoadStatus.ERROR
        dataManager.updateUploadStatus(uploadEntity.uploadId!!, mapper.toStatusCode(errorStatus))
        // Every upload still stored with the QUEUE code is switched to the ERROR code as well.
        dataManager.replaceUploadStatus(
            mapper.toStatusCode(LoadStatus.QUEUE),
            mapper.toStatusCode(errorStatus)
        )

        val message = App.instance.getString(R.string.error_connection)
        val title = App.instance.getString(R.string.notification_title_error_uploading)
        listener.onFileCreated(message, title)
        dataManager.postLoadEvent(FileUploadError())
    }

    /**
     * Updates the stored upload state according to the cause of a failed upload
     */
    @Synchronized
    open fun handleUploadFailure(
        uploadEntity: UploadEntity,
        e: Exception,
        listener: UploadListener
    ): ListenableWorker.Result {
        val dataManager = App.instance.dataManager
        val mapper = LoadStatusCodeMapper()
        // Exceptions wrapped in a RuntimeException are classified by their cause; a
        // RuntimeException without a cause yields null, which only the else branch matches.
        val cause = if (e is RuntimeException) e.cause else e

        // These two causes are thrown again after the connection handling, so no Result is
        // returned for them.
        if (cause is SSLException || cause is UnknownHostException) {
            handleConnectionError(uploadEntity, listener)
            throw cause
        }

        when (cause) {
            is UpdateUploadException, is TaskCancelledException -> {
                dataManager.postLoadEvent(UploadCanceled())
            }

            is ConnectException, is InterruptedIOException, is InterruptedException -> {
                // With a network available, in-progress, queued and staged uploads are deleted and
                // the upload is treated as canceled; without one, everything is marked failed
                // through handleConnectionError.
                if (dataManager.isNetworkAvailable()) {
                    dataManager.deleteUploadsByStatus(
                        listOf(
                            mapper.toStatusCode(LoadStatus.IN_PROGRESS),
                            mapper.toStatusCode(LoadStatus.QUEUE),
                            mapper.toStatusCode(LoadStatus.STAGED)
                        )
                    )
                    listener.onStart()
                    dataManager.postLoadEvent(UploadCanceled())
                } else {
                    handleConnectionError(uploadEntity, listener)
                }
            }

            is SyncFileExistException -> {
                Logger.log(tag, "Upload stopped")
            }

            else -> {
                dataManager.updateUploadProgress(uploadEntity.uploadId!!, 0)

                // Tests the original exception, not the unwrapped cause: a SecurityException moves
                // all queued, staged and in-progress uploads to ERROR_NO_RELOAD, while other
                // errors mark only this upload as ERROR.
                if (e is SecurityException) {
                    dataManager.postLoadEvent(UploadCanceled())
                    dataManager.updateUploadStatuses(
                        listOf(
                            mapper.toStatusCode(LoadStatus.QUEUE),
                            mapper.toStatusCode(LoadStatus.STAGED),
                            mapper.toStatusCode(LoadStatus.IN_PROGRESS)
                        ),
                        mapper.toStatusCode(LoadStatus.ERROR_NO_RELOAD)
                    )
                    listener.onStart()
                } else {
                    dataManager.updateUploadStatus(
                        uploadEntity.uploadId!!,
                        mapper.toStatusCode(LoadStatus.ERROR)
                    )
                }

                val title = App.instance.getString(R.string.notification_title_error_uploading)
                listener.onFileCreated(uploadEntity.fileName, title)
                dataManager.postLoadEvent(FileUploadError())
            }
        }

        // Every branch that does not throw returns failure.
        return ListenableWorker.Result.failure()
    }

    override fun start(): Single<ListenableWorker.Result> {
        // Both flags are set before the state loop is launched and before the base class starts;
        // stopWorker clears running.
        suspended = true
        running = true

        // The state loop stages queued items (bulk pre-upload) and clears suspended each round.
        CoroutineScope(Dispatchers.IO).launch { StateWorkerLoop(this@UploadTaskManager).also { it.scope = this }.run() }

        return super.start()
    }

    private fun retryOrFail(param: UploadEntity): QueueStatus {
        // The cast throws ClassCastException unless the queue store is an UploadRepository.
        val repo = queueRepo as UploadRepository

        var status = QueueStatus.STAGED
        val attempt = maxRetries

        Logger.log(
            tag,
            "Retrying upload: $attempt of $maxRetries for ${param.fileName}"
        )

        // When attempt equals maxRetries the stored upload is updated and ERROR returned;
        // otherwise the upload is added again and STAGED returned.
        if (attempt == maxRetries) {
            status = QueueStatus.ERROR
            repo.updateUpload(param)
        } else {
            repo.addUpload(param)
        }

        return status
    }

    /**
     * Builds a stream listener to track streaming progress
     */
    open fun createStreamListener(
        entity: UploadEntity,
        listener: UploadListener
    ): TransferListener {
        val connecting = App.instance.getString(R.string.notification_title_connecting)
        val uploading = App.instance.getString(R.string.notification_title_uploading)

        val streamListener = object : TransferListener {

            override fun onStart() {
                App.instance.dataManager.updateUploadProgress(entity.uploadId!!, 100)
            }

            override fun onProgress(percent: Int) {
                val dataManager = App.instance.dataManager
                // The !! throws if the upload row can no longer be found.
                val current = dataManager.getUploadById(entity.uploadId!!)!!
                val status = loadStatusMapper.fromStatusCode(current.status)

                // Progress is stored first; if that call returns a value below 1 or the stored
                // status is already ERROR, the listener is reset and UploadCanceled posted, yet
                // the progress notification below is still sent.
                if (App.instance.dataManager.updateUploadProgress(entity.uploadId!!, percent)
                    < 1 || status == LoadStatus.ERROR
                ) {
                    listener.onStart()
                    App.instance.dataManager.postLoadEvent(UploadCanceled())
                }

                listener.onProgress(
                    uploading, pendingFileNames(), percent, false, null
                )
            }

            override fun onComplete(abort: Boolean) {
            }
        }

        // The connecting notification, with up to five pending names, is sent as soon as the
        // listener is built, before any transfer starts.
        listener.onProgress(connecting, pendingFileNames(), 0, false, null)
        return streamListener
    }

    /**
     * Splits and executes the requested entities in batches ready for processing
     *
     * @param entities list of entities to be uploaded
     * @param isSecure is encryption zone
     * @param storageUuid container uuid
     */
    fun splitIntoBatches(
        entities: List<UploadEntity>,
        isSecure: Boolean,
        storageUuid: String
    ): ArrayList<Pair<Long, TaskParams>> {
        // Rounds the batch count up: 250 entities give bSize 1 and bCount 2 + 1 = 3, 200 give
        // bCount 2, and an empty list gives 0 batches and an empty result.
        val bSize = if (entities.size % 100 > 0) 1 else 0
        val bCount = entities.size / 100 + bSize
        val tParams = ArrayList<Pair<Long, TaskParams>>()

        for (y in 0 until bCount) {
            val lower = y * 100
            // take is the exclusive end of the slice: for 250 entities the rounds use 0..100,
            // 100..200 and 200..250, and fewer than 100 entities use one 0..size slice.
            val take = when {
                entities.size < 100 -> {
                    entities.size
                }
                entities.size > 100 * (y.plus(1)) -> {
                    100 * (y.plus(1))
                }
                else -> {
                    entities.size
                }
            }

            val batch = entities.subList(lower, take)
            val params = TaskParams().apply {
                put("ENTITIES", batch)
                payload["STORAGE_UUID"] = storageUuid
                put("IS_SECURE", isSecure)
            }

            // Each batch runs synchronously on the calling thread; a null task value adds nothing,
            // and results of all batches are appended in batch order.
            val task = PreUploadBulkTask(isSecure)
            val taskPairsList = task.execute(params).value as ArrayList<Pair<Long, TaskParams>>?
                ?: ArrayList()

            tParams.addAll(taskPairsList)
        }

        return tParams
    }

    private fun stopWorker() {

        Logger.log(tag, "----------------> Stopping state worker XXXX")

        // Only clears the running flag; the coroutine launched in start is not cancelled here.
        running = false
    }


}
