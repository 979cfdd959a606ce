/*
 * Turns a CopyEntity into a linked chain of tasks chosen by its opType ordinal and returns the
 * first task, or null for any other type.
 */
package app.copy

import app.task.queue.BaseTask
import app.task.queue.TaskFactory
import app.copy.task.DisposeTask
import app.copy.task.DownloadFilesTask
import app.copy.task.PurgeOriginalFilesTask
import app.copy.task.UploadFilesTask
import cloud.elnovik.treasure.data.models.storage.load.OperationType
import cloud.elnovik.treasure.data.models.storage.operation.CopyEntity

object CopyTaskFactory : TaskFactory<CopyEntity> {
  override fun create(entity: CopyEntity): BaseTask? {
    return when(entity.opType) {
      // Copy and secure copy download the files, upload them, then dispose of the local copies.
      OperationType.COPY.ordinal, OperationType.SECURE.ordinal -> {
        val download = DownloadFilesTask()
        val upload = UploadFilesTask()
        download.setNext(upload)
        upload.setPrevious(download)
        val dispose  = DisposeTask()
        upload.setNext(dispose)
        // The download task is the head; CopyTask executes it and reads FAILED_FILES from it.
        download
      }
      OperationType.MOVE.ordinal -> {
        val download = DownloadFilesTask()
        val upload = UploadFilesTask()
        download.setNext(upload)
        upload.setPrevious(download)
        // a move also removes the originals before the local copies are disposed
        upload.setNext(PurgeOriginalFilesTask()).setNext(DisposeTask())
        download
      }
      else -> null
    }
  }
}
