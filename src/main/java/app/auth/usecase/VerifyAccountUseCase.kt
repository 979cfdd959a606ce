/*
 * Verifies an account with a token and model, yielding the user status. VerifyErrorMapper replaces
 * HTTP failures with wrapped errors carrying message resources, and other errors pass unchanged.
 */
package app.auth.usecase

import app.auth.repository.AuthRepository
import app.usecase.base.SingleUseCase
import cloud.elnovik.treasure.domain.model.auth.UserStatus
import cloud.elnovik.treasure.domain.model.auth.verify.AccountVerifyModel
import io.reactivex.Single

class VerifyAccountUseCase(
  val repository: AuthRepository
) : SingleUseCase<UserStatus, VerifyAccountUseCase.Params>() {
  override fun buildSingle(params: Params): Single<UserStatus> {
    return repository.verifyAccount(params.token, params.model)
        .onErrorResumeNext(VerifyErrorMapper)
  }

  data class Params(
      val model: AccountVerifyModel,
      val token: String
  )
}
