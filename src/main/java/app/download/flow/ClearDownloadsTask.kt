package app.download.flow

import java.util.concurrent.Callable

/**
 * Clear all of the downloads in the load repository.
 */
class ClearDownloadsTask(
        private val useCase: ClearDownloadsUseCase
) : Callable<Unit> {
    /**
     * Clears every download in the repository, not only the current one.
     */
    @Throws(Exception::class)
    override fun call() {
        useCase.repository.clearLoadItems()
    }
}
