/*
 * Turns the completed downloads of one copy operation into upload records and runs the upload
 * queue that sends them to the copy's destination storage. doExecute reads the copy entity and its
 * helpers from the params. It measures each downloaded file by reading its content URI, stores
 * STAGED upload entities, then blocks on the upload task manager until it finishes. Afterwards it
 * reads back this copy's uploads, adds the errored ones to FAILED_FILES, and puts the completed
 * entities under UL_ENTITIES before deciding the result. cancel stops the upload manager once it
 * has been started.
 */
package app.copy.task

import android.net.Uri
import androidx.work.ListenableWorker
import app.task.queue.BaseTask
import app.task.queue.TaskParams
import app.task.queue.TaskResult
import app.upload.task.UploadTaskManager
import app.utils.getRealFileName
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.data.models.storage.load.LoadOpType
import cloud.elnovik.treasure.data.models.storage.load.LoadStatus
import cloud.elnovik.treasure.data.models.storage.load.OperationType
import cloud.elnovik.treasure.data.models.storage.load.UploadEntity
import cloud.elnovik.treasure.data.models.storage.operation.CopyEntity
import app.data.load.impl.UploadLoadManager
import java.io.InputStream
import java.util.Date

class UploadFilesTask : BaseTask() {
    /**
     * Stays a no-op until doExecute sets it, so a cancel before that only marks the task cancelled
     * through super.
     */
    private var cancelAction: () -> Unit = {}

    init {
        name = "UploadFilesTask"
    }

    override fun cancel() {
        cancelAction.invoke()
        super.cancel()
    }

    override fun doExecute(params: TaskParams): TaskResult<*> {
        // Returns a false result with no work if this task or the previous task is cancelled; a
        // previous task that is not a BaseTask counts as not cancelled.
        if ((previous as? BaseTask)?.cancelled == true || this.cancelled) return TaskResult(false)

        // A null copy id is passed to the download query as -1.
        val copyEntity = params.get<CopyEntity>("COPY_ENTITY")!!

        // load the downloads that belong to this copy operation
        val dlEntities = App.instance.dataManager.transferDao
            .getCompletedDownloadsGroupedByOpForType(copyEntity.id ?: -1, LoadOpType.COPY.ordinal)
        // find all with a proper uri
        val inSize = dlEntities.mapNotNull {
            // Only downloads with a uri are kept, which is what lets uri!! below hold.
            if (it.uri != null) it else null
        }.map {
            val uri = Uri.parse(it.uri)
            // A missing file makes openInputStream throw, which ends doExecute before any upload
            // is stored.
            val ins = App.instance.contentResolver.openInputStream(uri)
            // A null stream records size 0. The size is the number of bytes read from the
            // freshly opened stream, which use then closes.
            val size = ins?.use { stream -> countBytes(stream) } ?: 0L
            // lastModified is the time of staging, not the source file's time; isSecure is true
            // only when the copy's opType is SECURE.
            UploadEntity(
                fileName = it.fileName.getRealFileName(),
                isSecure = copyEntity.opType == OperationType.SECURE.ordinal,
                uri = it.uri!!,
                fileSize = size,
                mimeType = it.mimeType ?: "*/*",
                lastModified = Date().time,
                rootFolderUuid = copyEntity.destFolderUuid,
                storageUuid = copyEntity.destStorageUuid,
                storageName = copyEntity.destStorageName,
                status = LoadStatus.STAGED.ordinal,
                opType = LoadOpType.COPY.ordinal,
                opId = copyEntity.id
            )
        }

        // Storing upload entities
        val ulRepository = params.get<UploadLoadManager>("UPLOAD_REPO")!!
        ulRepository.insertUploads(inSize)

        // Get upload task manager and execute
        val ulTaskManager = params.get<UploadTaskManager>("UL_TASK_MGR")!!
        ulTaskManager.keepAlive = false
        // Set before the blocking start, so a cancel from another thread while this one waits
        // stops the upload manager.
        cancelAction = {
            ulTaskManager.stop()
        }
        // Blocks this thread until the manager's Single emits; an error from it is thrown out of
        // doExecute.
        val result = ulTaskManager.start().blockingGet()

        // Filtering by opId and COPY ignores pending uploads that belong to other operations
        // sharing the same repository.
        val ownUploads = ulRepository.getPendingItems().filter {
            it.payload.opId == copyEntity.id && it.payload.opType == LoadOpType.COPY.ordinal
        }
        val successfulUploads = ownUploads.filter { it.payload.status == LoadStatus.COMPLETED.ordinal }
        // Append uploaded ULs to the params
        val ulEntities = successfulUploads.map { it.payload }
        val failedULs = ownUploads.filter { it.payload.status == LoadStatus.ERROR.ordinal }
        // Adds to any earlier count, e.g. 2 already recorded plus 3 errored uploads stores 5; a
        // missing value counts as 0.
        putParam("FAILED_FILES", failedULs.size + (getParam<Int>("FAILED_FILES") ?: 0))
        putParam("UL_ENTITIES", ulEntities)

        // The params are updated first, so FAILED_FILES and UL_ENTITIES are set even when any
        // non-success result throws here.
        if (result !is ListenableWorker.Result.Success) {
            throw Exception("Upload failed")
        }
        return TaskResult(true)
    }

    /**
     * Reads 8192-byte chunks until read returns -1 and adds up the counts; a read of 0 just loops
     * again.
     */
    private fun countBytes(stream: InputStream): Long {
        val buffer = ByteArray(8192)
        var total = 0L
        while (true) {
            val read = stream.read(buffer)
            if (read < 0) break
            total += read
        }
        return total
    }

    /**
     * All five keys must be present before the task may run.
     */
    override fun validate(params: TaskParams): Boolean {
        return params.hasKey("DL_ENTITIES") &&
                params.hasKey("TOKEN") &&
                params.hasKey("UPLOAD_REPO") &&
                params.hasKey("COPY_ENTITY") &&
                params.hasKey("UL_TASK_MGR")
    }
}
