/*
 * Builds a new ClearCredentialsUseCase on each call. It is backed by a credentials repository and
 * an auth repository, both over the App's shared dataManager.
 */
package app.ui.auth.confirmation.actions

import app.auth.repository.AuthRepositoryImpl
import app.credentials.CredentialsRepositoryImpl
import app.download.flow.ClearCredentialsUseCase
import cloud.elnovik.treasure.App

object ClearEncryptedCredentialsFactory : () -> ClearCredentialsUseCase {
    override fun invoke(): ClearCredentialsUseCase {
        return ClearCredentialsUseCase(CredentialsRepositoryImpl(App.instance.dataManager), AuthRepositoryImpl(App.instance.dataManager))
    }

}
