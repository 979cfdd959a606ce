/*
 * Returns an encryption or a decryption cipher, chosen by a flag. The error handler is attached
 * only to the decryption branch, so a failure there clears stored credentials before rethrowing.
 */
package app.auth.usecase

import app.credentials.CredentialsRepository
import app.usecase.base.SingleUseCase
import io.reactivex.Single
import javax.crypto.Cipher

class GetCipherUseCase(
  val repository: CredentialsRepository
) : SingleUseCase<Cipher, GetCipherUseCase.Params>() {
  override fun buildSingle(params: Params): Single<Cipher> {
    return if (params.isEncryption) repository.getEncryptionCipher()
    else repository.getDecryptionCipher()
        .onErrorReturn(ClearDecryptionOnError(this))
  }

  data class Params(val isEncryption: Boolean)
}
