/*
 * Runs downloads by handing them to DownloadTaskManager and forwarding its listener events to the
 * base notification methods. The Single returned by start() becomes the worker's result. It uses
 * the same foreground id, summary id and type as DownloadFileWorker, so the two workers share
 * notifications, and cancelNotification from either cancels work tagged "download_worker".
 */
package cloud.elnovik.treasure.domain.workers

import android.content.Context
import android.os.Build
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import app.data.load.impl.DownloadRepository
import app.task.download.DownloadEventListener
import app.task.download.DownloadTaskFactory
import app.task.download.DownloadTaskManager
import app.copy2.DownloadFilesUseCase
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import io.reactivex.Single

class MultiDownloadFileWorker(context: Context, workerParams: WorkerParameters) : BaseLoadWorker(context, workerParams) {
    override fun getForegroundId(): Int = 103

    override fun getNotificationId(): Int = 203
    override fun getType(): String = "download_worker"

    override fun getTitleResId(): Int {
        return R.string.downloaded_files
    }

    private val downloadFileUse by lazy { DownloadFilesUseCase(DownloadRepository(App.instance.dataManager)) }

    override fun createWork(): Single<Result> {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel()
        }
        return DownloadTaskManager(DownloadRepository(App.instance.dataManager),
                DownloadTaskFactory,
        object : DownloadEventListener {
            override fun onFinished() {
                cancelNotification()
            }

            override fun onError(title: String, descr: String) {
                showNotification(title, descr)
            }

            override fun onFileDownloaded(fileName: String, isUploaded: Boolean) {
                showFileDownloadedNotification(fileName, isUploaded)
            }

            override fun onProgress(title: String, descr: String, progress: Int, isProcessing: Boolean) {
                showProgressNotification(title, descr, progress, isProcessing)
            }
        }).start()
    }
}
