package app.auth.usecase

import app.user.mapping.MfaRepository
import app.usecase.base.SingleUseCase
import io.reactivex.Single

class LogoutUseCase(
    val repository: MfaRepository
) : SingleUseCase<Any, Void?>() {
  /**
   * Emits the MFA state fetch result; no session data is cleared here.
   */
  override fun buildSingle(params: Void?): Single<Any> = repository.fetchMfaState()
}
