/*
 * Fetches the master key for a password, then lets MasterKeyEncryptor encrypt it and upload it
 * using the token; the Completable ends with that upload.
 */
package app.auth.usecase

import app.auth.repository.AuthRepository
import app.usecase.base.CompletableUseCase
import io.reactivex.Completable

class FetchMasterKeyUseCase(
  val repository: AuthRepository
) : CompletableUseCase<FetchMasterKeyUseCase.Params>() {
  override fun buildCompletable(params: Params): Completable {
    return repository.fetchMasterKey(params.password)
        .flatMapCompletable(MasterKeyEncryptor(this, params))
  }

  data class Params(val password: String, val token: String)
}
