/*
 * Creates a fresh MfaAuthorizeUseCase over an auth repository built on the App's shared
 * dataManager.
 */
package app.ui.auth.confirmation.actions

import app.auth.repository.AuthRepositoryImpl
import app.auth.mfa2.MfaAuthorizeUseCase
import cloud.elnovik.treasure.App

object MfaAuthorizeFactory: () -> MfaAuthorizeUseCase {
    override fun invoke(): MfaAuthorizeUseCase {
        return MfaAuthorizeUseCase(AuthRepositoryImpl(App.instance.dataManager))
    }
}
