package app.data.load.impl

import androidx.work.ListenableWorker
import app.upload.UploadListener
import java.util.concurrent.Callable

class UploadStartCallable constructor(
    private val repository: UploadLoadManager,
    private val uploadTask: UploadListener
) : Callable<ListenableWorker.Result> {
    override fun call() = run<ListenableWorker.Result> {
        // A success result is returned only after processUploadStart returns. If it throws, the
        // exception propagates instead.
        repository.processUploadStart(uploadTask)
        ListenableWorker.Result.success()
    }
}
