/*
 * Asks the MFA repository for the TOTP response model as a Single; there are no parameters, so
 * callers pass null, and the repository's stream is returned as it is.
 */
package app.auth.mfa2

import app.usecase.base.SingleUseCase
import app.user.mapping.MfaRepository
import cloud.elnovik.treasure.domain.model.auth.mfa.MfaTotpResponseModel
import io.reactivex.Single

class MfaTotpUseCase(private val repository: MfaRepository) : SingleUseCase<MfaTotpResponseModel, Void?>() {
  override fun buildSingle(params: Void?): Single<MfaTotpResponseModel> {
    // Errors pass through unmapped.
    return repository.getMfaTotp()
  }
}
