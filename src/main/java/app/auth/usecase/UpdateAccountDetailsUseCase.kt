/*
 * Sends an account details model to AuthRepository.signInWithDetails and returns that Single
 * directly, its value typed only as Any.
 */
package app.auth.usecase

import app.auth.repository.AuthRepository
import app.usecase.base.SingleUseCase
import cloud.elnovik.treasure.domain.model.auth.details.AccountDetailsModel
import io.reactivex.Single

class UpdateAccountDetailsUseCase(
  val repository: AuthRepository
) : SingleUseCase<Any, UpdateAccountDetailsUseCase.Params>() {
  override fun buildSingle(params: Params): Single<out Any> {
    return repository.signInWithDetails(params.model)
  }

  data class Params(val model: AccountDetailsModel)
}
