/*
 * Foreground worker that runs a TCloudFileSync through a SyncTask callable and turns the sync's
 * listener callbacks into notifications and WorkManager progress. The listener is the only channel
 * from the sync back to the worker: progress calls update the progress Data and the foreground
 * notification under notificationId6, file events cancel that notification and post their own, and
 * onFinished hands the entities to onUploadEntities. The same lazily created repository is given
 * to the task in createWork and cancelled in onStopped, so stopping the worker stops the running
 * sync.
 */
package cloud.elnovik.treasure.domain.workers

import android.content.Context
import android.os.Build
import androidx.work.Data
import androidx.work.ForegroundInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.data.models.storage.load.UploadEntity
import app.sync2.TCloudFileSync
import app.sync2.SyncTask
import app.upload.UploadListener
import io.reactivex.Single

open class SyncMediaWorker(context: Context, workerParams: WorkerParameters) :
    BaseLoadWorker(context, workerParams) {

    override fun getType(): String {
        return "sync_media_worker"
    }

    override fun getTitleResId(): Int {
        return R.string.files_synced
    }

    override fun getNotificationId(): Int {
        return progressNotificationId
    }

    override fun getForegroundId(): Int {
        return notificationId6
    }


    var notificationId6 = 104

    var progressNotificationId = 204


    private val listener = object : UploadListener {
        override fun onStart() {
            // Cancels any unique work enqueued under this worker's type name, "sync_media_worker".
            notificationManager?.cancel(notificationId6)
            WorkManager.getInstance(App.instance)
                .cancelUniqueWork(getType())
        }

        override fun onFileCreated(title: String, message: String) {
            notificationManager?.cancel(notificationId6)

            val notification = buildNotification(title, message)
            // Posted under the base class's notificationId rather than the foreground id cleared
            // just above.
            notificationManager?.notify(notificationId, notification)
        }

        override fun onFileUpdated(fileName: String?, previewNeeded: Boolean) {
            notificationManager?.cancel(notificationId6)

            // The summary gets no file name and is posted under progressNotificationId, 204.
            val updateNotification = buildSummaryNotification(null, previewNeeded)
            notificationManager?.notify(progressNotificationId, updateNotification)
        }

        override fun onProgress(title: String, descr: String, progressPercent: Int, previewNeeded: Boolean, filesProgress: Pair<Int, Int>?) {
            // Any failure while publishing progress is swallowed, so a bad update never aborts the
            // sync.
            try {
                val builder = Data.Builder()
                // Without a file count the progress Data is empty; for example Pair(3, 10) gives
                // key_cur_file 3 and key_total_files 10.
                if (filesProgress != null) {
                    builder.putInt("key_cur_file", filesProgress.first)
                        .putInt("key_total_files", filesProgress.second)
                }
                val data = builder.build()

                setProgressAsync(data)

                val notification = buildProgressNotification(title, descr, progressPercent,  previewNeeded)
                // Reusing notificationId6 makes each update replace the foreground notification
                // instead of adding a new one.
                setForegroundAsync(ForegroundInfo(notificationId6, notification))
            } catch (ex: Throwable) {
            }
        }

        override fun onFinished(entities: MutableList<UploadEntity>) = onUploadEntities(entities)
    }

    private val syncRepository by lazy {
        TCloudFileSync(App.instance.dataManager)
    }

    override fun onStopped() {
        // The sync is cancelled before the base class handles the stop.
        syncRepository.cancelSync()
        super.onStopped()
    }

    override fun createWork(): Single<Result> {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel()
        }

        // The callable runs only when the Single is subscribed, and its value becomes the worker's
        // Result.
        return Single.fromCallable(SyncTask<Any>(syncRepository, listener))
    }

}
