/*
 * Creates a fresh SaveUserUseCase over an auth repository on the App's dataManager.
 */
package app.ui.auth.confirmation.actions

import app.auth.repository.AuthRepositoryImpl
import app.auth.usecase.SaveUserUseCase
import cloud.elnovik.treasure.App

object SaveUserFactory : () -> SaveUserUseCase {
    override fun invoke(): SaveUserUseCase {
        return SaveUserUseCase(AuthRepositoryImpl(App.instance.dataManager))
    }

}
