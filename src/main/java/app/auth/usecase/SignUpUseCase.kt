/*
 * Registers a user through the repository's signUp and returns the resulting UserStatus. HTTP
 * failures are wrapped by SignUpErrorMapper.
 */
package app.auth.usecase

import app.auth.repository.AuthRepository
import app.usecase.base.SingleUseCase
import cloud.elnovik.treasure.domain.model.auth.UserStatus
import io.reactivex.Single

class SignUpUseCase(
    private val repository: AuthRepository
) : SingleUseCase<Any?, Any>() {
    override fun buildSingle(params: Any): Single<UserStatus> {
            val p = params as Params
            // A null firstName is sent as an empty string; backupMk defaults to false when Params
            // omits it.
            return repository.signUp(p.username, p.firstName ?: "", p.passwordHash, p.backupMk)
                .onErrorResumeNext(SignUpErrorMapper.instance)
    }

    data class Params(val username: String, val firstName: String?, val passwordHash: String, val backupMk: Boolean = false)
}
