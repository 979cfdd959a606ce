/*
 * Calls the repository's verifyResend with the token first and the email second, the reverse of
 * the Params order, and routes failures through VerifyResendErrorMapper.instance.
 */
package app.auth.usecase

import app.auth.repository.AuthRepository
import app.usecase.base.SingleUseCase

class ResendVerificationUseCase(private val repository: AuthRepository):
    SingleUseCase<Any?, Any>() {
    override fun buildSingle(params: Any) = repository.verifyResend((params as Params).token, params.email)
        .onErrorResumeNext(VerifyResendErrorMapper.instance)

    data class Params(val email: String, val token: String)
}
