package app.auth.mfa2

import app.usecase.base.SingleUseCase
import app.user.mapping.MfaRepository
import io.reactivex.Single

class MfaStatusUseCase(private val repository: MfaRepository) : SingleUseCase<Any, Void?>() {
  override fun buildSingle(params: Void?): Single<Any> {
    // Errors pass through unmapped, and the result is left typed as Any.
    return repository.mfaStatus()
  }
}
