/*
 * Runs one sync pass as a Callable and turns the outcome into a WorkManager result. On success it
 * runs the sync, then calls onStart, then returns success. On an exception it unwraps any
 * RuntimeException cause and classifies it. Network errors reschedule the worker and retry, and
 * HTTP and security errors fail. Interrupted or other errors retry only when the network is down.
 */
package app.sync2

import androidx.work.ListenableWorker
import androidx.work.ListenableWorker.Result
import app.upload.UploadListener
import retrofit2.HttpException
import java.io.InterruptedIOException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.Callable
import javax.net.ssl.SSLException

class SyncTask<V : Any>(
    val syncManager: TCloudFileSync,
    val notifier: UploadListener
) : Callable<ListenableWorker.Result> {

    override fun call(): Result {
        return try {
            syncManager.runSync(notifier)
            notifier.onStart()
            Result.success()
        } catch (t: Exception) {
            // Unwrap checked exceptions rethrown inside a RuntimeException
            val cause = if (t is RuntimeException && t.cause != null) {
                t.cause!!
            } else {
                t
            }

            return when {
                // Branches are checked in order. SocketTimeoutException extends
                // InterruptedIOException, not SocketException, so a timeout falls through to the
                // interrupted branch below.
                cause is SSLException || cause is UnknownHostException || cause is SocketException -> {
                    syncManager.startSyncWorker(notifier)
                    Result.retry()
                }
                cause is HttpException -> {
                    // Only a 404 shows the folder path message; every other status code fails
                    // without notifying.
                    if (cause.code() == 404) {
                        notifier.onFileCreated(
                            syncManager.syncErrorMessage,
                            syncManager.folderPathErrorMessage
                        )
                    }
                    Result.failure()
                }
                cause is SecurityException -> {
                    // Stores false through putSync before reporting, so an access failure also
                    // clears the sync flag.
                    syncManager.dataManager.putSync(false)
                    notifier.onFileCreated(
                        syncManager.syncErrorMessage,
                        syncManager.accessErrorMessage
                    )
                    Result.failure()
                }
                cause is InterruptedIOException || cause is InterruptedException -> {
                    if (syncManager.dataManager.isNetworkAvailable()) {
                        notifier.onStart()
                        Result.failure()
                    } else {
                        syncManager.startSyncWorker(notifier)
                        Result.retry()
                    }
                }
                else -> {
                    if (!syncManager.dataManager.isNetworkAvailable()) {
                        syncManager.startSyncWorker(notifier)
                        Result.retry()
                    } else {
                        Result.failure()
                    }
                }
            }
        }
    }
}
