package app.download.flow

import java.util.concurrent.Callable

/**
 * Task to clear the cache without the token.
 */
class ClearCacheTask(private val useCase: ClearCacheUseCase) : Callable<Unit> {
    /**
     * Works through the use case's own repository, so both share one instance.
     */
    @Throws(Exception::class)
    override fun call() {
        useCase.repository.clearCacheWithoutToken()
    }
}
