/*
 * Creates a fresh UnlockKeyUseCase on the App's dataManager. The presenter uses it for its
 * password check.
 */
package app.ui.auth.confirmation.actions

import app.auth.repository.AuthRepositoryImpl
import app.download.flow.UnlockKeyUseCase
import cloud.elnovik.treasure.App

object PasswordCheckerFactory : () -> UnlockKeyUseCase {
    override fun invoke(): UnlockKeyUseCase {
        return UnlockKeyUseCase(AuthRepositoryImpl(App.instance.dataManager))
    }

}
