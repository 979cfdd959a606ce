package app.download.flow

import app.auth.repository.AuthRepository
import app.credentials.CredentialsRepository
import app.usecase.base.CompletableUseCase
import io.reactivex.Completable

/**
 * Clear the currently stored credentials.
 *
 * @property credentialsRepository the repository of the stored credentials.
 * @property authRepository the repository to log out from when requested.
 */
class ClearCredentialsUseCase(
        private val credentialsRepository: CredentialsRepository,
        val authRepository: AuthRepository
) : CompletableUseCase<Boolean>() {

    /**
     * Clear the stored credentials, then log out and clear the auth credentials when
     * [clearRepository] is true.
     */
    override fun buildCompletable(clearRepository: Boolean): Completable {
        // Called while building, so this Completable is created even when the result is never
        // subscribed.
        val clearPasswordEmailStore = credentialsRepository.clearCredentials()
        // With false, only the stored credentials are cleared and the auth repository is
        // untouched.
        val clearCompletedDownloadStore: Completable = when (clearRepository) {
            true -> Completable.fromCallable(CleanupTask(this))
            else -> Completable.complete()
        }
        // The cleanup runs only after the stored credentials clear successfully. If that fails,
        // logout never runs.
        return clearPasswordEmailStore.andThen(clearCompletedDownloadStore)
    }
}
