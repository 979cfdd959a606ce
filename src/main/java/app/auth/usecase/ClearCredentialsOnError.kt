package app.auth.usecase

import cloud.elnovik.treasure.domain.model.user.UserCredentialsModel
import io.reactivex.functions.Function

// Drops the stored credentials, then re-throws the original error.
class ClearCredentialsOnError(
    private val useCase: DecryptCredentialsUseCase
) : Function<Throwable, UserCredentialsModel> {
  /**
   * Blocks the calling thread until the clear finishes; if the clear itself fails, its error is
   * thrown instead of the original.
   */
  override fun apply(decryptionError: Throwable): UserCredentialsModel {
    useCase.repository.clearCredentials().blockingAwait()
    throw decryptionError
  }
}
