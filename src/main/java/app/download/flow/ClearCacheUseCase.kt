package app.download.flow

import app.auth.repository.AuthRepository
import app.usecase.base.CompletableUseCase
import io.reactivex.Completable

/**
 * Clear the cached data while keeping the token.
 *
 * @property repository the auth repository holding the cache.
 */
class ClearCacheUseCase(val repository: AuthRepository) : CompletableUseCase<Void?>() {

    /**
     * Build the [Completable] clearing the cache on subscribe.
     */
    override fun buildCompletable(params: Void?): Completable {
        // The clear is deferred until subscribe, and each subscription clears again. The params
        // are ignored.
        return Completable.fromCallable(ClearCacheTask(this))
    }
}
