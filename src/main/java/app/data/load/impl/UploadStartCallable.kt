package app.data.load.impl

import androidx.work.ListenableWorker
import app.upload.UploadListener
import java.util.concurrent.Callable

class UploadStartCallable constructor(
    private val repository: UploadFileRepositoryImpl,
    private val uploadTask: UploadListener
) : Callable<ListenableWorker.a.c> {
    override fun call() = run<ListenableWorker.a.c> {
        // A new ListenableWorker.a.c is returned only after uploadNext returns. If uploadNext
        // throws, the exception propagates instead.
        repository.uploadNext(uploadTask)
        ListenableWorker.a.c()
    }
}
