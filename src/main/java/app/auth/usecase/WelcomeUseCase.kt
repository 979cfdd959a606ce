/*
 * Completes the welcome step by handing the WelcomeModel from Params to the repository's
 * completeWelcome; the returned Completable is passed through without error mapping.
 */
package app.auth.usecase

import app.auth.repository.AuthRepository
import app.usecase.base.CompletableUseCase
import cloud.elnovik.treasure.domain.model.auth.welcome.WelcomeModel
import io.reactivex.Completable

class WelcomeUseCase(
    private val authRepository: AuthRepository
) : CompletableUseCase<Any>() {
    override fun buildCompletable(params: Any): Completable {
        val p = params as Params
        return authRepository.completeWelcome(p.model)
    }

    data class Params(val model: WelcomeModel)
}
