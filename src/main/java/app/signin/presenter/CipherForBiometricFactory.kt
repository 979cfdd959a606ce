package app.signin.presenter

import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.domain.useCase.auth.GetCipherForBiometricUseCase

import app.credentials.CredentialsRepositoryImpl

/**
 * Called through lazy, so each presenter gets its own use case and repository.
 */
object CipherForBiometricFactory : (() -> GetCipherForBiometricUseCase) {
    override fun invoke() = run {
        GetCipherForBiometricUseCase(CredentialsRepositoryImpl(App.instance.dataManager))
    }
}
