package app.auth.usecase

import cloud.elnovik.treasure.domain.model.user.UserModel
import io.reactivex.functions.Consumer

class SessionSaver(private val parent: SignInCallable): Consumer<Any> {
    override fun accept(t: Any) {
        val user = t as UserModel
        parent.useCase.authRepository.saveUser(user)
        // blockingAwait makes sure credentials are cleared before logout runs.
        parent.useCase.credentialsRepository.clearCredentials().blockingAwait()
        parent.useCase.authRepository.logout()
    }
}
