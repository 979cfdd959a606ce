/*
 * Emits the last e-mail as a Single, reading it lazily through GetLastEmailCallable on each
 * subscription.
 */
package app.auth.usecase

import app.auth.repository.AuthRepository
import app.usecase.base.SingleUseCase
import io.reactivex.Single

class GetLastEmailUseCase(
    val repository: AuthRepository
) : SingleUseCase<String, Void?>() {
  override fun buildSingle(params: Void?): Single<String> {
    return Single.fromCallable(GetLastEmailCallable(this))
  }
}
