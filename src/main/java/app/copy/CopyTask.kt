/*
 * Runs one queued copy, secure copy or move operation through the task chain that CopyTaskFactory
 * builds, then reports the outcome. createParams fills a TaskParams bag that the chained tasks
 * read by key. startTask marks the item in progress, executes the chain, posts FilesCopied or
 * FileCopyError, and clears the operation's transfer rows whatever the outcome.
 */
package app.copy

import app.copy3.CopyRepository
import app.data.load.impl.DownloadRepository
import app.data.load.impl.UploadLoadManager
import queue.repository.QueueStatus
import app.signin.presenter.BaseView
import app.task.queue.BaseTask
import app.task.queue.QueueTaskManager
import app.task.queue.TaskParams
import app.task.download.DownloadTaskManager
import app.upload.task.UploadTaskManager
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.data.models.storage.events.FileCopyError
import cloud.elnovik.treasure.data.models.storage.events.FilesCopied
import cloud.elnovik.treasure.data.models.storage.load.LoadOpType
import cloud.elnovik.treasure.data.models.storage.operation.CopyEntity
import cloud.elnovik.treasure.domain.base.task.InvalidParametersException

class CopyTask(queueRepository: CopyRepository, taskFactory: CopyTaskFactory, downloadManager: DownloadTaskManager, uploadManager: UploadTaskManager):
    QueueTaskManager<CopyEntity>(queueRepository, taskFactory, true) {
  private val downloadManager = downloadManager
  private val uploadManager = uploadManager
  private var opType: LoadOpType = LoadOpType.COPY

  /**
   * Both repositories are built on first use with the opType value at that moment, and
   * createParams hands the same instances to every operation.
   */
  private val downloadRepo by lazy{ DownloadRepository(App.instance.dataManager, opType) }
  private val uploadRepo by lazy{ UploadLoadManager(App.instance.dataManager, opType) }
  private val dataManager = App.instance.dataManager

  init {
    tag = "SecureCopyTaskManager"
  }


  @Throws(InvalidParametersException::class, InterruptedException::class)
  override fun startTask(task: BaseTask, param: TaskParams, info: CopyEntity) {
    var isSuccessful = true
    try {
      // A missing id is sent as -1 here, while the cleanup below uses 0.
      queueRepo.updateStatus(info.id ?: -1, QueueStatus.IN_PROGRESS)

      val result = task.execute(param)
      result?.let {
        // only a Boolean false result marks the chain as not completed
        val completed = it.value !is Boolean || it.value as Boolean
        if(!completed) {
          throw Exception("Failed to complete copy or move")
        }
        // Set by the head DownloadFilesTask; if it is absent, !! throws and the run takes the
        // failure path.
        val failed = task.getParam<Int>("FAILED_FILES")!!
        App.instance.dataManager.postLoadEvent(FilesCopied(copyEntity = info, failedCount = failed, totalFiles = info.fileReferences().size))
        // The queue item is removed only after a completed run; a null result leaves it queued and
        // posts no event.
        queueRepo.removeItem(info)
      }
    } catch (e: Exception) {
      BaseView.log(tag, "an error occurred " + e.message)
      isSuccessful = false
      // Rethrown so the queue manager still sees the failure; the finally block posts the error
      // event before the exception leaves.
      throw e
    } finally {
      if(!isSuccessful){
        BaseView.log(tag, "Sending failed event")
        val failed = task.getParam<Int>("FAILED_FILES") ?: 0
        App.instance.dataManager.postLoadEvent(FileCopyError(copyEntity = info, failedCount = failed, totalFiles = info.fileReferences().size))
      }
      BaseView.log(tag, "removing all entities")
      // Upload and download rows for the operation are deleted on success and failure alike.
      dataManager.transferDao.deleteUploadByOpId(info.id ?: 0)
      dataManager.transferDao.deleteDownloadByOpId(info.id ?: 0)
    }
  }

  override fun onFailure(e: Exception?) {
  }

  override fun onTaskError(task: BaseTask, e: Exception) {
    // For a DownloadFilesTask this also stops its running download manager.
    task.cancel()
  }

  override fun onFinish() {
  }



  override fun createParams(task: BaseTask?, info: CopyEntity): TaskParams{
    val params = TaskParams()
    params.put("COPY_ENTITY", info)
    params.put("DL_REPOSITORY", downloadRepo)
    params.put("UPLOAD_REPO", uploadRepo)
    params.put("TOKEN", dataManager.getTokenInfo() )
    params.put("DL_TASK_MGR", downloadManager)
    params.put("UL_TASK_MGR", uploadManager)
    params.put("DATA_MANAGER", dataManager)

    return params
  }

}
