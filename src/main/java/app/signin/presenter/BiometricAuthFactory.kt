/*
 * Builds a BiometricStatusUseCase on the app's data manager. Every call creates new repositories:
 * two separate CredentialsRepositoryImpl instances and one AuthRepositoryImpl.
 */
package app.signin.presenter

import cloud.elnovik.treasure.App
import app.download.flow.BiometricStatusUseCase

import app.auth.repository.AuthRepositoryImpl
import app.credentials.CredentialsRepositoryImpl

object BiometricAuthFactory : (() -> BiometricStatusUseCase) {
    override fun invoke() = run {
        BiometricStatusUseCase(CredentialsRepositoryImpl(App.instance.dataManager), AuthRepositoryImpl(App.instance.dataManager), CredentialsRepositoryImpl(App.instance.dataManager))
    }
}
