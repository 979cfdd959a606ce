/*
 * Completes when the repository's resendVerification for Params.email completes; no user is
 * returned to the caller.
 */
package app.auth.usecase

import app.auth.repository.AuthRepository
import app.usecase.base.CompletableUseCase

class FindUserByEmailUseCase(private val repository: AuthRepository):
    CompletableUseCase<Any>() {
    override fun buildCompletable(params: Any) = repository.resendVerification((params as Params).email)

    data class Params(val email: String)
}
