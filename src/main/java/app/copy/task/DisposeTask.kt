/*
 * Last step of both copy chains: deletes the contents of the local folder each downloaded file
 * used and removes the operation's upload and download rows.
 */
package app.copy.task

import app.data.load.impl.LoadRepository
import app.data.load.impl.UploadRepository
import app.signin.presenter.BaseView
import app.task.queue.BaseTask
import app.task.queue.TaskParams
import app.task.queue.TaskResult
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.data.models.storage.load.DownloadEntity
import cloud.elnovik.treasure.data.models.storage.operation.CopyEntity
import java.io.File

class DisposeTask: BaseTask() {
  init {
    name = "DisposeTask"
  }

  override fun validate(params: TaskParams): Boolean {
    return params.hasKey("DL_ENTITIES") && params.hasKey("COPY_ENTITY") && params.hasKey("UPLOAD_REPO") && params.hasKey("DL_REPOSITORY")
  }

  override fun doExecute(params: TaskParams): TaskResult<*> {
    val entities = params.get<List<DownloadEntity>?>("DL_ENTITIES")
    val context = App.instance.applicationContext
    val uploadRepo = params.get<UploadRepository>("UPLOAD_REPO")!!
    val downloadRepo = params.get<LoadRepository>("DL_REPOSITORY")!!
    val operation = params.get<CopyEntity>("COPY_ENTITY")!!

    entities?.let {
      for (entity in entities) {
        // The folder name is the file name plus the download id, e.g. report.pdf-42 under
        // filesDir.
        val fileName = "${entity.fileName}-${entity.downloadId}"
        BaseView.log("FilesHelperImpl", "clearInternalDirectory()")
        val files = File("${App.instance.filesDir.path}", fileName)

        if (files.exists()) {
          BaseView.log("FilesHelperImpl", "Clearing $fileName")
          // Only direct children are deleted; the folder itself is left in place.
          files.listFiles().forEach {
            BaseView.log("FilesHelperImpl", "Purging ${it.name}")
            it.delete()
          }
        }
      }
    }
    // CopyTask.startTask repeats these deletions in its finally block.
    App.instance.dataManager.transferDao.deleteUploadByOpId(operation.id ?: 0)
    App.instance.dataManager.transferDao.deleteDownloadByOpId(operation.id ?: 0)
    // False after cancellation, which CopyTask.startTask treats as an incomplete copy when this is
    // the chain's result.
    return TaskResult(!cancelled)
  }
}
