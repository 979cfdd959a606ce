/*
 * Foreground upload worker that runs the shared UploadLoadManager through an UploadStartCallable
 * reporting to the inherited callback. The class is open, and UploadFileParallelWorker reuses its
 * manager and notification ids while replacing createWork.
 */
package cloud.elnovik.treasure.domain.workers

import android.content.Context
import android.os.Build
import androidx.work.WorkerParameters
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import app.data.load.impl.UploadErrorHandler
import app.data.load.impl.UploadLoadManager
import app.data.load.impl.UploadStartCallable
import io.reactivex.Single

open class UploadFileWorker(context: Context, workerParams: WorkerParameters) :
    BaseLoadWorker(context, workerParams) {

    override fun getType(): String {
        return "upload_worker"
    }

    override fun getForegroundId(): Int {
        return notificationId4
    }

    override fun getTitleResId(): Int {
        return R.string.uploaded_files
    }

    override fun getNotificationId(): Int {
        return progressNotificationId
    }

    var notificationId4 = 101

    var progressNotificationId = 203


    val uploadFileRepositoryImpl by lazy {
        // Created on first use from the application's data manager; subclasses read it directly.
        UploadLoadManager.getInstance(App.instance.dataManager)
    }

    override fun createWork(): Single<Result> {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel()
        }

        // Errors from the callable are turned into a Result by UploadErrorHandler instead of
        // failing the Single.
        return Single.fromCallable(UploadStartCallable(uploadFileRepositoryImpl, callback))
            .onErrorReturn(UploadErrorHandler)
    }
}
