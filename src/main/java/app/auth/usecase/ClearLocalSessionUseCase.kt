/*
 * Deletes the account through AuthRepository and treats any failure of that delete as success. The
 * local session is then cleared in both cases.
 */
package app.auth.usecase

import app.auth.repository.AuthRepository
import app.usecase.base.CompletableUseCase
import io.reactivex.Completable

class ClearLocalSessionUseCase(
    val repository: AuthRepository
) : CompletableUseCase<Void?>() {
  override fun buildCompletable(params: Void?): Completable {
    return repository.deleteAccount()
        .onErrorResumeNext(CompleteOnErrorMapper)
        .doOnComplete(ClearSessionAction(this))
  }
}
