/*
 * Runs after a successful unlock. It stores the returned user, blocks until the saved credentials
 * are cleared and logs out. It then blocks on a fresh sign-in with the username and password from
 * the login params. Any failure in these calls is thrown out of doOnSuccess and fails the unlock
 * chain.
 */
package app.auth.usecase

import cloud.elnovik.treasure.domain.model.auth.details.AccountDetailsModel
import cloud.elnovik.treasure.domain.model.user.UserModel
import io.reactivex.functions.Consumer

class SessionSaver(private val parent: SignInCallable): Consumer<Any> {
    override fun accept(t: Any) {
        val user = t as UserModel
        parent.useCase.authRepository.saveUser(user)
        parent.useCase.credentialsRepository.clearCredentials().blockingAwait()
        parent.useCase.authRepository.logout()
        // The registration's session ends there: the activated account signs in for its own.
        val model = parent.params.model
        parent.useCase.authRepository.signInAfterRegistration(AccountDetailsModel(model.username, model.password)).blockingGet()
    }
}
