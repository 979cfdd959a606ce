/*
 * Creates a LogoutUseCase backed by a new AuthRepositoryImpl over the app's data manager on each
 * call.
 */
package app.signin.presenter

import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.domain.useCase.auth.LogoutUseCase

import app.auth.repository.AuthRepositoryImpl

object LogoutFactory : (() -> LogoutUseCase) {
    override fun invoke() = run {
        LogoutUseCase(AuthRepositoryImpl(App.instance.dataManager))
    }
}
