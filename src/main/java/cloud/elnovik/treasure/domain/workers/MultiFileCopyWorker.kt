/*
 * Runs a queued file copy as a background job by wiring a copy task to a download manager and an
 * upload manager, both created with the COPY operation type, and to a copy repository backed by
 * the app database's copy table. Download events reach the base worker's notification helpers
 * through an inner listener. The job starts the copy task only when that table holds at least one
 * entry.
 */
package cloud.elnovik.treasure.domain.workers

import android.content.Context
import android.os.Build
import androidx.work.WorkerParameters
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.data.local.db.AppDataBase
import cloud.elnovik.treasure.data.models.storage.load.LoadOpType
import app.copy3.CopyRepositoryImpl
import app.data.load.impl.DownloadRepository
import app.data.load.impl.UploadLoadManager
import app.copy.CopyTaskFactory
import app.copy.CopyTask
import app.task.download.DownloadEventListener
import app.task.download.DownloadTaskFactory
import app.task.download.DownloadTaskManager
import app.upload.task.UploadTaskFactory
import app.upload.task.UploadTaskManager
import io.reactivex.Single

class MultiFileCopyWorker(context: Context, params: WorkerParameters) : BaseLoadWorker(context, params, false) {

    override fun getNotificationId() = 205
    override fun getForegroundId() = 105
    override fun getTitleResId(): Int = R.string.files_copied
    override fun getType(): String = "MULTI_COPY_WORKER_TAG"

    /**
     * The upload side reports through the inherited callback, while the download side below uses
     * CopyProgressCallback instead.
     */
    private val uploadRepository by lazy { UploadLoadManager(App.instance.dataManager, LoadOpType.COPY) }
    private val uploadTaskManager by lazy { UploadTaskManager(uploadRepository, UploadTaskFactory(), callback) }

    private val downloadRepository by lazy { DownloadRepository(App.instance.dataManager, LoadOpType.COPY) }
    private val downloadTaskManager by lazy { DownloadTaskManager(downloadRepository, DownloadTaskFactory, CopyProgressCallback()) }

    private val copyRepository by lazy { CopyRepositoryImpl(AppDataBase.getInstance(context).copyDao) }
    /**
     * All collaborators are lazy, so nothing is built until createWork first touches
     * copyRepository and then this task, which pulls in both managers.
     */
    private val secureCopyTaskManager by lazy { CopyTask(copyRepository, CopyTaskFactory, downloadTaskManager, uploadTaskManager) }
    /**
     * Passes every download event straight to the matching BaseLoadWorker notification helper,
     * with no filtering.
     */
    private inner class CopyProgressCallback: DownloadEventListener {

        override fun onFinished() {
            cancelNotification()
        }

        override fun onError(title: String, desc: String) {
            showNotification(title, desc)
        }

        override fun onFileDownloaded(fileName: String, descr: Boolean) {
            showFileDownloadedNotification(fileName, descr)
        }

        override fun onProgress(title: String, desc: String, progress: Int, isDestroyed: Boolean) {
            showProgressNotification(title, desc, progress, isDestroyed)
        }
    }

    override fun createWork(): Single<Result> {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) createNotificationChannel()

        // An empty copy table means there is nothing to copy: the notification is cleared and the
        // job ends as failure without building the copy task.
        if (copyRepository.getAllItems().isEmpty()) {
            cancelNotification()
            return Single.just(Result.failure())
        }
        return secureCopyTaskManager.start()
    }
}
