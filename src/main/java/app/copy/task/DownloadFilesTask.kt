/*
 * First step of a copy chain: queues one download per file reference, runs the download manager to
 * completion on the calling thread, then reports which of the operation's downloads failed. A
 * cancel during that wait stops the manager through the stored cancel action. The FAILED_FILES
 * count and DL_ENTITIES list it stores are read later by CopyTask and DisposeTask.
 */
package app.copy.task

import androidx.work.ListenableWorker
import app.data.load.impl.LoadRepository
import queue.repository.QueueStore
import app.task.queue.BaseTask
import app.task.queue.TaskParams
import app.task.queue.TaskResult
import app.task.queue.TaskRunner
import cloud.elnovik.treasure.data.models.storage.load.DownloadEntity
import cloud.elnovik.treasure.data.models.storage.load.LoadOpType
import cloud.elnovik.treasure.data.models.storage.load.LoadStatus
import cloud.elnovik.treasure.data.models.storage.operation.CopyEntity

class DownloadFilesTask: BaseTask() {
  /**
   * No-op until doExecute installs a StopWorkerAction for the running manager.
   */
  private var onCancelAction = {}

  class StopWorkerAction(val worker: TaskRunner) : () -> Unit {
    override fun invoke() {
      worker.stop()
    }

  }

  init {
    name = "DownloadFilesTask"
  }

  override fun cancel() {
    // The worker is stopped before the base cancellation runs.
    onCancelAction()
    super.cancel()
  }
  override fun validate(params: TaskParams):Boolean {
    return params.hasKey("DL_REPOSITORY") && params.hasKey("COPY_ENTITY") && params.hasKey("DL_TASK_MGR")
  }

  override fun doExecute(params: TaskParams): TaskResult<*> {
    val downloadRepo = params.get<LoadRepository>("DL_REPOSITORY")!!
    val operation = params.get<CopyEntity>("COPY_ENTITY")!!

    val downloadEntities = operation.fileReferences().map { reference ->
      DownloadEntity(
              fileUuid=reference.fileUuid,
              fileName = reference.fileName,
              storageUuid=reference.storageUuid,
              provider = reference.providerName,
              efk=reference.efk,
              mimeType = reference.mimeType,
              status = LoadStatus.QUEUE.ordinal,
              externalFileId = reference.extFileId,
              opType = LoadOpType.COPY.ordinal,
              opId = operation.id,
              isTcloud = reference.isTcloud,
              uri = null,
              fileSize = reference.fileSize
      )
    }
    val downloadTaskManager = params.get<TaskRunner>("DL_TASK_MGR")!!

    // Each new entity starts in QUEUE status, tagged with this operation's id.
    downloadRepo.insertDownloads(downloadEntities)
    downloadTaskManager.keepAlive = false
    onCancelAction = StopWorkerAction(downloadTaskManager)
    val workerResult = downloadTaskManager.start()
    // blockingGet waits for the manager; any result other than Success fails the step.
    if(workerResult.blockingGet() !is ListenableWorker.Result.Success) {
      throw Exception("Failed to complete download")
    }

    val allDlEntities = (downloadRepo as QueueStore<DownloadEntity>).getAllItems().map { it.payload }
    // The store can hold other operations' downloads, so only rows with this opId count; e.g. 5
    // rows with 2 in ERROR give FAILED_FILES 2 and 5 DL_ENTITIES.
    val operationEntities = allDlEntities.filter {
      it.opId == operation.id
    }

    val failedEntities = operationEntities.filter {
      it.status == LoadStatus.ERROR.ordinal
    }

    putParam("FAILED_FILES", failedEntities.size)
    putParam("DL_ENTITIES", operationEntities)
    return TaskResult(operationEntities)
  }
}
