/*
 * Builds the local user use case on an auth repository over the app's shared data manager.
 */
package app.storage.providers

import app.auth.repository.AuthRepositoryImpl
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.domain.useCase.storage.GetLocalUserUseCase

object LocalUserUseCaseFactory : () -> GetLocalUserUseCase {
    override fun invoke() = GetLocalUserUseCase(AuthRepositoryImpl(
        App.instance.dataManager))
}
