/*
 * Creates a SignInUseCase backed by a new AuthRepositoryImpl over the app's data manager on each
 * call.
 */
package app.signin.presenter

import cloud.elnovik.treasure.App
import app.auth.usecase.SignInUseCase

import app.auth.repository.AuthRepositoryImpl

object SignInFactory : (() -> SignInUseCase) {
    override fun invoke() = run {
        SignInUseCase(AuthRepositoryImpl(App.instance.dataManager))
    }
}
