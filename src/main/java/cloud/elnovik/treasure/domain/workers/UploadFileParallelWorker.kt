/*
 * Variant of UploadFileWorker that keeps its upload manager, callback and notification settings
 * but returns the manager's startUploads Single directly, with null as the second argument and no
 * error mapping.
 */
package cloud.elnovik.treasure.domain.workers

import android.content.Context
import android.os.Build
import androidx.work.WorkerParameters
import io.reactivex.Single

class UploadFileParallelWorker(context: Context, workerParams: WorkerParameters) :
    UploadFileWorker(context, workerParams) {

    override fun createWork(): Single<Result> {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel()
        }

        return uploadFileRepositoryImpl.startUploads(callback, null)
    }
}
