/*
 * Downloads queued items one at a time as an Rx chain and turns each stage into a notification.
 * Each pass asks the repository for the next queued download and maps it to progress and finished
 * events; a failure becomes an error event. When a pass emits nothing, AllFilesDownloadedEvent is
 * emitted instead. repeat then starts a new pass until AllFilesDownloadedPredicate matches. The
 * single result is success once that last event arrives.
 */
package cloud.elnovik.treasure.domain.workers

import android.content.Context
import android.os.Build
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import app.data.load.impl.DownloadRepository
import app.download.flow.AllFilesDownloadedPredicate
import app.download.flow.CancelDownloadAction
import app.download.flow.DownloadEntityProgressMapper
import app.download.flow.DownloadFileHelper
import app.download.flow.FileErrorMapper
import app.download.flow.ResumeDownloadMapper
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.load.events.AllFilesDownloadedEvent
import cloud.elnovik.treasure.domain.model.load.events.DownloadFileFinishedEvent
import cloud.elnovik.treasure.domain.model.load.events.ErrorEvent
import cloud.elnovik.treasure.domain.model.load.events.ProgressEvent
import io.reactivex.Observable
import io.reactivex.Single

class DownloadFileWorker(context: Context, workerParams: WorkerParameters) : BaseLoadWorker(context, workerParams) {

    override fun getForegroundId() = 103
    override fun getNotificationId() = 203
    override fun getTitleResId(): Int {
        return R.string.downloaded_files
    }

    override fun getType() = "download_worker"

    private val downloadFileUse by lazy { DownloadFileHelper(DownloadRepository(App.instance.dataManager)) }

    override fun createWork(): Single<Result> {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel()
        }

        // Takes one queued item after another until none is left
        return downloadFileUse.repository.observeDownloads()
                .flatMapObservable(ResumeDownloadMapper(downloadFileUse))
                .flatMap(DownloadEntityProgressMapper(downloadFileUse))
                .onErrorResumeNext(FileErrorMapper(downloadFileUse))
                .switchIfEmpty(Observable.just(AllFilesDownloadedEvent()))
                .repeat()
                .takeUntil(AllFilesDownloadedPredicate)
                .doOnDispose(CancelDownloadAction(downloadFileUse))
                .map {
                    // The mapping runs only for its notification side effects and passes each
                    // event through unchanged.
                    when (it) {
                        is ProgressEvent -> showProgressNotification(it.title, it.descr, it.progress, it.isProcessing)
                        is DownloadFileFinishedEvent -> showFileDownloadedNotification(it.fileName, false)
                        is ErrorEvent -> showNotification(it.title, it.descr)
                        is AllFilesDownloadedEvent -> cancelNotification()
                    }
                    it
                }
                .lastOrError()
                .map { Result.success() }
    }
}
