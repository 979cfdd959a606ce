/*
 * Disables MFA through the MFA repository; it takes no parameters, so callers pass null, and
 * errors pass through unchanged.
 */
package app.auth.mfa2

import app.usecase.base.CompletableUseCase
import app.user.mapping.MfaRepository
import io.reactivex.Completable

class DisableMfaUseCase(private val repository: MfaRepository) : CompletableUseCase<Void?>() {
  override fun buildCompletable(params: Void?): Completable {
    return repository.disableMfa()
  }
}
