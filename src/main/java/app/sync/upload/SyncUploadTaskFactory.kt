/*
 * Wraps each upload task chain from UploadTaskFactory, putting a SyncFilePreUploadTask before it
 * and linking a SyncFileCompleteTask after its last task in both directions. It returns the
 * pre-upload task as the head.
 */
package app.sync.upload

import cloud.elnovik.treasure.data.models.storage.load.UploadEntity
import app.task.queue.BaseTask
import app.task.queue.TaskFactory
import app.sync.task.SyncFileCompleteTask
import app.sync.task.SyncFilePreUploadTask
import app.upload.task.UploadTaskFactory

class SyncUploadTaskFactory : TaskFactory<UploadEntity> {
    private val uploadTaskFactory: TaskFactory<UploadEntity> by lazy {
        UploadTaskFactory()
    }

    override fun create(obj: UploadEntity): BaseTask {
        val uploadTask = uploadTaskFactory.create(obj)
        val preUploadTask: BaseTask = SyncFilePreUploadTask()
        // If the upload factory returns null, no completion task is added, and the pre-upload
        // task's next link is set to null.
        uploadTask?.let {
            val last = uploadTask.getLast()
            val completeTask: BaseTask = SyncFileCompleteTask()
            last.setNext(completeTask)
            completeTask.setPrevious(last)
        }
        preUploadTask.setNext(uploadTask)
        return preUploadTask
    }

    companion object {
        /**
         * A single shared factory, whose upload factory is created on first use.
         */
        val instance = SyncUploadTaskFactory()
    }
}
