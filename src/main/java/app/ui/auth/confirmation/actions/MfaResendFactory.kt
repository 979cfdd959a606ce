/*
 * Creates a fresh AccountDetailsUseCase on the App's dataManager. The presenter uses it to resend
 * the code.
 */
package app.ui.auth.confirmation.actions

import app.auth.repository.AuthRepositoryImpl
import app.auth.mfa2.AccountDetailsUseCase
import cloud.elnovik.treasure.App

object MfaResendFactory : () -> AccountDetailsUseCase {
    override fun invoke(): AccountDetailsUseCase {
        return AccountDetailsUseCase(AuthRepositoryImpl(App.instance.dataManager))
    }
}
