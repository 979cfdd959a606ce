package app.signin.presenter

import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.domain.useCase.GetBiometricStatusUseCase

import app.auth.repository.AuthRepositoryImpl
import app.credentials.CredentialsRepositoryImpl

/**
 * Built with two separate CredentialsRepositoryImpl instances over the same data manager.
 */
object BiometricAuthFactory : (() -> GetBiometricStatusUseCase) {
    override fun invoke() = run {
        GetBiometricStatusUseCase(CredentialsRepositoryImpl(App.instance.dataManager), AuthRepositoryImpl(App.instance.dataManager), CredentialsRepositoryImpl(App.instance.dataManager))
    }
}
