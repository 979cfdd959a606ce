/*
 * Registers an account from the given details by passing the model straight to the auth repository
 * as a Completable, with no error mapping of its own.
 */
package app.auth.mfa2

import app.auth.repository.AuthRepository
import app.usecase.base.CompletableUseCase
import cloud.elnovik.treasure.domain.model.auth.details.AccountDetailsModel
import io.reactivex.Completable

class AccountDetailsUseCase(private val repository: AuthRepository) :
  CompletableUseCase<AccountDetailsUseCase.Params>() {
  data class Params(val model: AccountDetailsModel)

  override fun buildCompletable(params: Params): Completable {
    return repository.registerAccount(params.model)
  }
}
