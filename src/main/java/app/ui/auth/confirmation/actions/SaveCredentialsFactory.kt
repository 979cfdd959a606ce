/*
 * Creates a fresh CredentialsLoginUseCase on each call. It is backed by credentials and auth
 * repositories sharing the App's dataManager.
 */
package app.ui.auth.confirmation.actions

import app.auth.repository.AuthRepositoryImpl
import app.credentials.CredentialsRepositoryImpl
import app.auth.usecase.CredentialsLoginUseCase
import cloud.elnovik.treasure.App

object SaveCredentialsFactory : () -> CredentialsLoginUseCase {
    override fun invoke(): CredentialsLoginUseCase {
        return CredentialsLoginUseCase(CredentialsRepositoryImpl(App.instance.dataManager), AuthRepositoryImpl(App.instance.dataManager))
    }

}
