/*
 * Start and stop contract for a runner whose start emits a WorkManager Result.
 */
package app.task.queue

import androidx.work.ListenableWorker.Result
import io.reactivex.Single

interface TaskRunner {
    fun start(): Single<Result>
    fun stop()
    var keepAlive: Boolean
}
