package app.signin.presenter

import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.domain.useCase.ClearCacheWithoutTokenUseCase

import app.auth.repository.AuthRepositoryImpl

/**
 * Called through lazy; wraps a fresh AuthRepositoryImpl over the app data manager.
 */
object ClearCacheWithoutTokenFactory : (() -> ClearCacheWithoutTokenUseCase) {
    override fun invoke() = run {
        ClearCacheWithoutTokenUseCase(AuthRepositoryImpl(App.instance.dataManager))
    }
}
