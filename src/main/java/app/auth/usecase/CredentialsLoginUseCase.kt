/*
 * Stores a username, password and cipher through CredentialsRepository. The username comes from
 * the params, or else from AuthRepository's local user.
 */
package app.auth.usecase

import app.auth.repository.AuthRepository
import app.credentials.CredentialsRepository
import app.usecase.base.CompletableUseCase
import io.reactivex.Completable
import javax.crypto.Cipher

class CredentialsLoginUseCase(
  val repository: CredentialsRepository,
  val authRepository: AuthRepository
) : CompletableUseCase<CredentialsLoginUseCase.Params>() {
  /**
   * With neither name present, the NullPointerException is thrown from buildCompletable itself
   * rather than emitted by the returned Completable.
   */
  override fun buildCompletable(params: Params): Completable {
    // Falls back to the locally stored user when no username is given.
    val username = params.username ?: authRepository.getLocalUser()?.username
    ?: throw NullPointerException()
    return repository.saveCredentials(username,
      params.password, params.cipher)
  }

  data class Params(
    val username: String?,
    val password: String,
    val cipher: Cipher
  )
}
