/*
 * Decrypts stored credentials with the given cipher. If decryption fails, ClearCredentialsOnError
 * blocks until the stored credentials are cleared and then rethrows, so a failed read also wipes
 * them.
 */
package app.auth.usecase

import app.credentials.CredentialsRepository
import app.usecase.base.SingleUseCase
import cloud.elnovik.treasure.domain.model.user.UserCredentialsModel
import io.reactivex.Single
import javax.crypto.Cipher

class DecryptCredentialsUseCase(
  val repository: CredentialsRepository
) : SingleUseCase<UserCredentialsModel, DecryptCredentialsUseCase.Params>() {
  override fun buildSingle(params: Params): Single<UserCredentialsModel> {
    return repository.getDecryptedCredentials(params.cipher)
        .onErrorReturn(ClearCredentialsOnError(this))
  }

  data class Params(val cipher: Cipher)
}
