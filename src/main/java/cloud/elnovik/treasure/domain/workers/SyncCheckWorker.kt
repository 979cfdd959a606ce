/*
 * Starts the multi-file sync worker as unique work named "multi_sync_worker" when no work with
 * that name exists yet, then succeeds at once. The unique name is the only link between the two
 * workers: createWork checks and enqueues under it, and onStopped cancels under it, so stopping
 * this worker also stops the sync it started.
 */
package cloud.elnovik.treasure.domain.workers

import android.content.Context
import android.os.Build
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import app.common.util.Logger
import app.sync2.TCloudFileSync
import io.reactivex.Single

class SyncCheckWorker(context: Context, workerParams: WorkerParameters) :
    BaseLoadWorker(context, workerParams) {

    override fun getType(): String {
        return "upload_worker"
    }

    override fun getForegroundId(): Int {
        return notificationId5
    }

    override fun getTitleResId(): Int {
        return R.string.sync_files_checked
    }

    override fun getNotificationId(): Int {
        return progressNotificationId
    }

    var notificationId5 = 110

    var progressNotificationId = 210

    private val syncRepo by lazy {
        TCloudFileSync(App.instance.dataManager)
    }

    override fun onStopped() {
        // Cancels the sync by its unique name, whether this run enqueued it or an earlier one did.
        WorkManager.getInstance(App.instance).cancelUniqueWork("multi_sync_worker")

        super.onStopped()
    }

    override fun createWork(): Single<Result> {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel()
        }

        // Start the multi-file sync only if it is not already scheduled
        if (!App.instance.hasWork("multi_sync_worker")) {
            Logger.log(workerName, "MultiFileSyncWorker started")

            // The worker's own inputData is handed on unchanged to the sync worker.
            App.instance.enqueueWorker(
                MultiFileSyncWorker::class.java,
                "multi_sync_worker",
                true,
                false,
                inputData
            )
        }

        // Success is returned whether or not a sync was enqueued, so it says nothing about how the
        // sync itself ends.
        return Single.just(Result.success())
    }

}
