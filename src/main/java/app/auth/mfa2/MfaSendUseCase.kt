/*
 * Requests the MFA SMS from the MFA repository with no parameters and, on failure, resumes with
 * the error Single from MfaSendErrorMapper.
 */
package app.auth.mfa2

import app.usecase.base.SingleUseCase
import app.user.mapping.MfaRepository
import cloud.elnovik.treasure.data.models.auth.mfa.MfaSmsResponse
import io.reactivex.Single

class MfaSendUseCase(private val repository: MfaRepository) :
  SingleUseCase<MfaSmsResponse, Void?>() {
  override fun buildSingle(params: Void?): Single<MfaSmsResponse> {
    return repository.getMfaSms().onErrorResumeNext(MfaSendErrorMapper.instance())
  }
}
