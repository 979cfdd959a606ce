/*
 * Produces a fresh DownloadTask for each queued download entity, ignoring the entity itself.
 */
package app.task.download

import app.task.queue.BaseTask
import app.task.queue.TaskFactory
import cloud.elnovik.treasure.data.models.storage.load.DownloadEntity

object DownloadTaskFactory : TaskFactory<DownloadEntity> {
    override fun create(obj: DownloadEntity): BaseTask {
        return DownloadTask()
    }
}
