package app.data.load.impl

import androidx.work.ListenableWorker
import io.reactivex.functions.Function

object UploadErrorHandler : Function<Throwable, ListenableWorker.Result> {
    /**
     * Every Throwable is printed and then mapped to a failure result.
     */
    override fun apply(error: Throwable): ListenableWorker.Result {
        error.printStackTrace()
        return ListenableWorker.Result.failure()
    }
}
