/*
 * Creates a DecryptCredentialsUseCase backed by a new CredentialsRepositoryImpl over the app's
 * data manager on each invocation.
 */
package app.signin.presenter

import cloud.elnovik.treasure.App
import app.auth.usecase.DecryptCredentialsUseCase

import app.credentials.CredentialsRepositoryImpl

object DecryptCredentialsFactory : (() -> DecryptCredentialsUseCase) {
    override fun invoke() = run {
        DecryptCredentialsUseCase(CredentialsRepositoryImpl(App.instance.dataManager))
    }
}
