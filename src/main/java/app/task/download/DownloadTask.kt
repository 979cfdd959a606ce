/*
 * Downloads a single entity through a reactive event pipeline, passes each event to an optional
 * listener and blocks until the stream's last event. The params supply the entity, the repository
 * and the listener. One DownloadFileHelper built over the repository is shared by the start,
 * progress, error and cancel steps, so they all act on the same download. The result carries the
 * last event, or false if the task was cancelled by the end.
 */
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
import app.data.load.impl.LoadRepository
import cloud.elnovik.treasure.domain.model.load.events.AllFilesDownloadedEvent
import cloud.elnovik.treasure.domain.model.load.events.BaseEvent
import cloud.elnovik.treasure.domain.model.load.events.DownloadFileFinishedEvent
import cloud.elnovik.treasure.domain.model.load.events.ErrorEvent
import cloud.elnovik.treasure.domain.model.load.events.ProgressEvent
import java.util.NoSuchElementException
import io.reactivex.Observable
import io.reactivex.internal.observers.BlockingLastObserver

class DownloadTask : BaseTask() {

    init {
        name = "DownloadTask"
    }

    override fun doExecute(params: TaskParams): TaskResult<*> {
        // A task cancelled before it starts throws at once instead of returning a false result.
        if (cancelled) throw InterruptedException()
	    Logger.i(name, "DownloadTask run()")
	    val dlEntity = params.get<DownloadEntity>("DOWNLOAD_ENTITY")!!
        val repository = params.get<LoadRepository>("DL_REPOSITORY")!!
	    // The listener is optional, so every callback below goes through a safe call.
	    val observer = params.get<DownloadEventListener>("DL_EVENT_OBSERVER")
	    val downloadHelper = DownloadFileHelper(repository)

        // An error from the start or progress step is handed to DownloadErrorMapper, and the
        // stream it returns continues the sequence in place of the error.
        val downloadEvents = Observable.just(dlEntity)
            .flatMap(StartDownloadMapper(downloadHelper))
            .flatMap(PreDownloadProgressMapper(downloadHelper))
            .onErrorResumeNext(DownloadErrorMapper(downloadHelper))
        // the final event only when nothing came (else the last event tells success or failure), stop at it and cancel the download when disposed
        val withFinishEvent = downloadEvents.switchIfEmpty(Observable.just<BaseEvent>(AllFilesDownloadedEvent()))
        // takeUntil passes on the first event that matches the predicate and then completes, so
        // later events are dropped.
        val untilFinished = withFinishEvent.takeUntil(AllFilesDownloadedPredicate)
        // The cancel action runs only when the subscription is disposed, not when the stream
        // completes normally.
        val events = untilFinished.doOnDispose(CancelDownloadAction(downloadHelper))
            .map { it: BaseEvent ->
                Logger.i(name, "DownloadTask isCancelled: $cancelled")
                when (it) {
                    is ProgressEvent -> {
                        // After cancel, each further progress event calls onFinished instead, so
                        // the listener may get onFinished more than once.
                        if (!cancelled) {
                            observer?.onProgress(it.title, it.descr, it.progress, it.isProcessing)
                        } else {
                            observer?.onFinished()
                        }
                        it
                    }
                    is DownloadFileFinishedEvent -> {
                        // Every finished file is reported as not being an error.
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
        val lastObserver = BlockingLastObserver<BaseEvent>()
        // Subscribes on the calling thread; the blocking wait happens on the next line.
        events.subscribe(lastObserver)
        // waits for the last event; an error is rethrown, and a stream that ends without any
        // event fails here
        val event = lastObserver.blockingGet() ?: throw NoSuchElementException()

        // For example, a cancel while the file is downloading returns false, which
        // DownloadTaskManager treats as a failed download.
        return TaskResult(if (!cancelled) event else false)
    }

    /**
     * The event listener is not required.
     */
    override fun validate(params: TaskParams): Boolean {
        return params.hasKey("DOWNLOAD_ENTITY") &&
                params.hasKey("DL_REPOSITORY")
    }
}
