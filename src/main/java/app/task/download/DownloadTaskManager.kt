/*
 * Runs queued download entities as tasks, keeps each entity's queue status in step with the result
 * and passes outcomes to a listener. createParams gives DownloadTask the listener, the queue store
 * and the entity. startTask marks the entity in progress, runs the task and maps its result to
 * COMPLETED or ERROR. start moves staged loads into the queue before the base manager runs, and
 * onFailure reports a connection error. The casts assume the queue store is a LoadRepository.
 */
package app.task.download

import androidx.work.ListenableWorker
import app.common.util.Logger
import app.task.queue.BaseTask
import app.task.queue.QueueTaskManager
import app.task.queue.TaskFactory
import app.task.queue.TaskParams
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.data.models.storage.events.FileDownloaded
import cloud.elnovik.treasure.data.models.storage.events.FileUploadError
import cloud.elnovik.treasure.data.models.storage.load.DownloadEntity
import cloud.elnovik.treasure.data.models.storage.load.LoadStatus
import app.data.load.impl.LoadRepository
import cloud.elnovik.treasure.domain.base.task.InvalidParametersException
import cloud.elnovik.treasure.domain.model.load.events.ErrorEvent
import queue.repository.QueueStatus
import queue.repository.QueueStore
import io.reactivex.Single

class DownloadTaskManager(
    repository: QueueStore<DownloadEntity>,
    taskFactory: TaskFactory<in DownloadEntity>,
    private val listener: DownloadEventListener
) : QueueTaskManager<DownloadEntity>(repository, taskFactory, true) {

    init {
        tag = "DownloadTaskManager"
    }

    @Throws(InvalidParametersException::class, InterruptedException::class)
    override fun startTask(task: BaseTask, params: TaskParams, entity: DownloadEntity) {
        try {
            // A null downloadId is passed as -1 to every status update.
            queueRepo.updateStatus(entity.downloadId ?: -1, QueueStatus.IN_PROGRESS)
            (queueRepo as LoadRepository).updateProgress(entity.downloadId ?: -1, 0)
            val results = task.execute(params)
            if (results != null) {
                val result = results.value
                // For example, a cancelled task's false or an ErrorEvent throws here; the catch
                // below marks the entity ERROR and rethrows.
                if ((result is Boolean && !result) || result is ErrorEvent) {
                    throw InterruptedException("Failed to complete download")
                }
                // This call comes on top of any per-file call made from the task's own event
                // stream.
                listener.onFileDownloaded(entity.fileName, false)
                Logger.i("fileName", entity.fileName)
                queueRepo.updateStatus(entity.downloadId ?: -1, QueueStatus.COMPLETED)
                App.instance.dataManager.postLoadEvent(FileDownloaded())
            } else {
                // A null result marks the entity ERROR without throwing.
                queueRepo.updateStatus(entity.downloadId ?: -1, QueueStatus.ERROR)
            }
        } catch (ex: Exception) {
            Logger.i(tag, "${ex.message} --> $task")
            queueRepo.updateStatus(entity.downloadId ?: -1, QueueStatus.ERROR)
            // Rethrown after the ERROR status is stored, so the base manager also sees the
            // failure.
            throw ex
        }
    }

    /**
     * Only logs; the status has already been set in startTask.
     */
    override fun onTaskError(task: BaseTask, ex: Exception) {
        Logger.i(tag, "Execution error caught")
    }

    override fun createParams(task: BaseTask?, entity: DownloadEntity): TaskParams {
        return DownloadParams().apply {
            put("DL_EVENT_OBSERVER", listener)
            // DownloadTask reads this store back as a LoadRepository.
            put("DL_REPOSITORY", queueRepo)
            payload["DOWNLOAD_ENTITY"] = entity
        }
    }

    /**
     * Shows the connection error, ends the listener's session and posts the error event.
     */
    override fun onFailure(ex: Exception?) {
        listener.onError(
            App.instance.getString(R.string.error_connection),
            App.instance.getString(R.string.notification_title_error_downloading)
        )
        listener.onFinished()
        App.instance.dataManager.postLoadEvent(FileUploadError())
    }

    override fun onFinish() {

    }

    override fun start(): Single<ListenableWorker.Result> {
        (queueRepo as LoadRepository).replaceLoadStatus(LoadStatus.STAGED, LoadStatus.QUEUE)
        return super.start()
    }
}
