/*
 * Creates a fresh CheckPasswordUseCase over an auth repository on the App's dataManager. The
 * presenter exposes it as getUserWithPasswordUseCase.
 */
package app.ui.auth.confirmation.actions

import app.auth.repository.AuthRepositoryImpl
import app.auth.usecase.CheckPasswordUseCase
import cloud.elnovik.treasure.App

object GetUserWithPasswordFactory : () -> CheckPasswordUseCase {
    override fun invoke(): CheckPasswordUseCase {
        return CheckPasswordUseCase(AuthRepositoryImpl(App.instance.dataManager))
    }
}
