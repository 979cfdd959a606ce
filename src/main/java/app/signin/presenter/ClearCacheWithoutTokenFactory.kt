/*
 * Creates a ClearCacheUseCase backed by a new AuthRepositoryImpl over the app's data manager on
 * each call.
 */
package app.signin.presenter

import cloud.elnovik.treasure.App
import app.download.flow.ClearCacheUseCase

import app.auth.repository.AuthRepositoryImpl

object ClearCacheWithoutTokenFactory : (() -> ClearCacheUseCase) {
    override fun invoke() = run {
        ClearCacheUseCase(AuthRepositoryImpl(App.instance.dataManager))
    }
}
