/*
 * Signs in through the repository's signInAfterRegistration with the account details from Params.
 * HTTP failures are rewritten into SIGN_IN wrapped errors by SignInErrorMapper.
 */
package app.auth.usecase

import app.auth.repository.AuthRepository
import app.usecase.base.SingleUseCase
import cloud.elnovik.treasure.domain.model.auth.details.AccountDetailsModel

class SignInUseCase (private val repository: AuthRepository):
    SingleUseCase<Any?, Any>() {
    override fun buildSingle(params: Any) = repository.signInAfterRegistration(
        (params as Params).model
    )
        .onErrorResumeNext(SignInErrorMapper.instance)

    data class Params(val model: AccountDetailsModel)
}
