package app.download.flow

import java.util.concurrent.Callable

/**
 * Cancel all uploads while holding the use case lock.
 */
class RefreshTask(private val useCase: ClearUploadsUseCase) : Callable<Unit> {
    @Throws(Exception::class)
    override fun call() {
        // Locks on the use case, so concurrent calls through the same instance run one at a time.
        synchronized(useCase) {
            useCase.repository.cancelAllUploads()
        }
    }
}
