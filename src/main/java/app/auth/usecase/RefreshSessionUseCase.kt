package app.auth.usecase

import app.user.mapping.MfaRepository
import app.usecase.base.SingleUseCase
import io.reactivex.Single

class RefreshSessionUseCase(
    val repository: MfaRepository
) : SingleUseCase<Any, Void?>() {
  /**
   * Emits whatever the MFA state fetch returns.
   */
  override fun buildSingle(params: Void?): Single<Any> = repository.fetchMfaState()
}
