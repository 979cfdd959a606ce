package app.download.flow

import app.auth.repository.AuthRepository
import app.usecase.base.CompletableUseCase
import io.reactivex.Completable

/**
 * Fetch the master key for the given password.
 */
class UnlockKeyUseCase(private val repository: AuthRepository) : CompletableUseCase<UnlockKeyUseCase.Params>() {

    /**
     * Build the completable that completes once the master key has been fetched.
     */
    override fun buildCompletable(params: Params): Completable {
        // The fetched key value is dropped. The completable completes when the fetch succeeds and
        // errors when it fails.
        return Completable.fromSingle(repository.fetchMasterKey(params.password))
    }

    /**
     * Container data class for the use case parameters.
     *
     * @property password the password used to fetch the master key.
     */
    data class Params(
            val password: String
    )
}
