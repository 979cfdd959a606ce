package app.auth.usecase

import io.reactivex.functions.Function
import javax.crypto.Cipher

// Drops the stored credentials, then re-throws the original error.
class ClearDecryptionOnError(
    private val useCase: GetCipherUseCase
) : Function<Throwable, Cipher> {
  /**
   * Blocks until the clear finishes, then rethrows the original error so the failure still reaches
   * the subscriber.
   */
  override fun apply(addressError: Throwable): Cipher {
    useCase.repository.clearCredentials().blockingAwait()
    throw addressError
  }
}
