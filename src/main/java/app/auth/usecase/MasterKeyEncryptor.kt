/*
 * Encryption step for FetchMasterKeyUseCase, run on the fetched master key string.
 */
package app.auth.usecase

import app.crypto.format.BlockSplitter
import app.crypto.format.RsaCipher
import app.signin.presenter.parseKey
import cloud.elnovik.treasure.domain.model.auth.MkModel
import cloud.elnovik.treasure.domain.model.auth.RegistrationResponseModel
import io.reactivex.Completable
import io.reactivex.functions.Function

// Encrypts the master key with the server's public key and uploads it.
class MasterKeyEncryptor(
  private val useCase: FetchMasterKeyUseCase,
  private val params: FetchMasterKeyUseCase.Params
) : Function<String, Completable> {
  override fun apply(mk: String): Completable {
    // blockingGet holds this thread until the reset response arrives. An error, or a result that
    // is not a RegistrationResponseModel, throws out of apply and fails the stream.
    val registrationResponse =
      useCase.repository.requestPasswordReset(params.token)
          .blockingGet() as RegistrationResponseModel
    // Pieces a, b and c become the string "a b c" before encryption.
    val secretString = BlockSplitter().split(mk)
        .joinToString(" ")
    val encryptedMk = RsaCipher().encryptWithHash(
        secretString, registrationResponse.publicKey.parseKey(), "SHA1"
    )
    val mkModel = MkModel(encryptedMk)
    return useCase.repository.createMk(mkModel)
  }
}
