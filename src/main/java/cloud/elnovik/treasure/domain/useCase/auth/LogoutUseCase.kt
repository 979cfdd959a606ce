package cloud.elnovik.treasure.domain.useCase.auth

import app.auth.repository.AuthRepository
import app.usecase.base.CompletableUseCase
import io.reactivex.Completable

/**
 * Logs the user out through the auth repository when subscribed.
 */
class LogoutUseCase(val repository: AuthRepository) : CompletableUseCase<Void?>() {

    override fun buildCompletable(params: Void?): Completable = Completable.fromAction { repository.logout() }
}
