package app.download.flow

import java.util.concurrent.Callable

/**
 * Log out and clear the credentials of the auth repository.
 */
class CleanupTask(private val useCase: ClearCredentialsUseCase) : Callable<Unit> {
    /**
     * Logout runs before the auth credentials are cleared.
     */
    override fun call() {
        useCase.authRepository.logout()
        useCase.authRepository.clearCredentials()
    }
}
