package app.task.download

import app.download.flow.AllFilesDownloadedPredicate
import app.download.flow.CancelDownloadAction
import app.download.flow.DownloadErrorMapper
import app.download.flow.DownloadFileHelper
import app.download.flow.PreDownloadProgressMapper
import app.download.flow.StartDownloadMapper
import app.common.util.Logger
import app.task.queue.BaseTask
import app.task.queue.TaskParams
import app.task.queue.TaskResult
import cloud.elnovik.treasure.data.models.storage.load.DownloadEntity
import cloud.elnovik.treasure.data.repositories.load.DownloadFileRepository
import cloud.elnovik.treasure.domain.model.load.events.AllFilesDownloadedEvent
import cloud.elnovik.treasure.domain.model.load.events.BaseEvent
import cloud.elnovik.treasure.domain.model.load.events.DownloadFileFinishedEvent
import cloud.elnovik.treasure.domain.model.load.events.ErrorEvent
import cloud.elnovik.treasure.domain.model.load.events.ProgressEvent
import java.util.NoSuchElementException
import u0.a.w.e.e.a0
import u0.a.w.e.e.b0
import u0.a.w.e.e.p
import u0.a.w.e.f.k

class DownloadTask : BaseTask() {

    init {
        name = "DownloadTask"
    }

    override fun doExecute(params: TaskParams): TaskResult<*>? {
        // Cancellation before the start throws, while cancellation during the run returns false at
        // the end.
        if (isCancelled) throw InterruptedException()
	    Logger.i(name, "DownloadTask run()")
	    val dlEntity = params.get<DownloadEntity>("DOWNLOAD_ENTITY")!!
        val repository = params.get<DownloadFileRepository>("DL_REPOSITORY")!!
	    val observer = params.get<DownloadEventListener>("DL_EVENT_OBSERVER")
	    val downloadHelper = DownloadFileHelper(repository)

        val downloadEvents = k(dlEntity)
            .g(StartDownloadMapper(downloadHelper))
            .g(PreDownloadProgressMapper(downloadHelper))
            .l(DownloadErrorMapper(downloadHelper))
        // add the final event, stop at it and cancel the download when disposed
        val withFinishEvent = a0(downloadEvents, p<BaseEvent>(AllFilesDownloadedEvent()))
        val untilFinished = b0(withFinishEvent, AllFilesDownloadedPredicate())
        val events = u0.a.w.e.e.d(untilFinished, u0.a.w.b.a.d, CancelDownloadAction(downloadHelper))
            .k { it: BaseEvent ->
                Logger.i(name, "DownloadTask isCancelled: $isCancelled")
                // Every branch returns the event unchanged; this mapping only notifies the
                // observer, which may be null because validate() does not require it.
                when (it) {
                    is ProgressEvent -> {
                        // Once cancelled, each further progress event reports onFinished, so the
                        // listener can receive it several times.
                        if (!isCancelled) {
                            observer?.onProgress(it.title, it.descr, it.progress, it.isProcessing)
                        } else {
                            observer?.onFinished()
                        }
                        it
                    }
                    is DownloadFileFinishedEvent -> {
                        observer?.onFileDownloaded(it.fileName, false)
                        it
                    }
                    is ErrorEvent -> {
                        observer?.onError(it.title, it.descr)
                        it
                    }
                    is AllFilesDownloadedEvent -> {
                        observer?.onFinished()
                        it
                    }
                    else -> {
                        /*ignore*/
                        it
                    }
                }
            }

        // block until the stream ends and take its last event
        val lastObserver = u0.a.w.d.d<BaseEvent>()
        events.d(lastObserver)
        if (lastObserver.count != 0L) {
            try {
                lastObserver.await()
            } catch (ex: InterruptedException) {
                lastObserver.f()
                throw u0.a.w.j.d.a(ex)
            }
        }
        val error = lastObserver.g
        if (error != null) {
            throw u0.a.w.j.d.a(error)
        }
        // A stream that ends without any event fails here.
        val event = lastObserver.f ?: throw NoSuchElementException()

        // A stream that finishes after cancellation still yields false, which DownloadTaskManager
        // treats as a failed download.
        return TaskResult(if (!isCancelled) event else false)
    }

    /**
     * DL_EVENT_OBSERVER is optional; without it the download runs unreported.
     */
    override fun validate(params: TaskParams): Boolean {
        return params.hasKey("DOWNLOAD_ENTITY") &&
                params.hasKey("DL_REPOSITORY")
    }
}
