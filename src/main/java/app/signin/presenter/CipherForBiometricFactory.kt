/*
 * Builds a GetCipherUseCase over a new CredentialsRepositoryImpl on the app's data manager each
 * time it is invoked.
 */
package app.signin.presenter

import cloud.elnovik.treasure.App
import app.auth.usecase.GetCipherUseCase

import app.credentials.CredentialsRepositoryImpl

object CipherForBiometricFactory : (() -> GetCipherUseCase) {
    override fun invoke() = run {
        GetCipherUseCase(CredentialsRepositoryImpl(App.instance.dataManager))
    }
}
