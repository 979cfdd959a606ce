/*
 * Passes the token to AuthRepository.requestPasswordReset and returns its result unchanged, typed
 * only as Any, so callers cast it as MasterKeyEncryptor does.
 */
package app.auth.usecase

import app.auth.repository.AuthRepository
import app.usecase.base.SingleUseCase
import io.reactivex.Single

class GetUserByTokenUseCase(
  val repository: AuthRepository
) : SingleUseCase<Any, GetUserByTokenUseCase.Params>() {
  override fun buildSingle(params: Params): Single<out Any> {
    return repository.requestPasswordReset(params.token)
  }

  data class Params(val token: String)
}
