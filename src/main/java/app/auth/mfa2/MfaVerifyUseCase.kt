/*
 * Verifies the MFA code model through the MFA repository and emits a Boolean result; on failure it
 * resumes with the error Single from MfaVerifyErrorMapper.
 */
package app.auth.mfa2

import app.usecase.base.SingleUseCase
import app.user.mapping.MfaRepository
import cloud.elnovik.treasure.domain.model.auth.mfa.MfaAuthorizeModel
import io.reactivex.Single

class MfaVerifyUseCase(private val repository: MfaRepository) :
  SingleUseCase<Boolean, MfaVerifyUseCase.Params>() {
  data class Params(val model: MfaAuthorizeModel)

  override fun buildSingle(params: Params): Single<Boolean> {
    return repository.verifyMfa(params.model).onErrorResumeNext(MfaVerifyErrorMapper.instance())
  }
}
