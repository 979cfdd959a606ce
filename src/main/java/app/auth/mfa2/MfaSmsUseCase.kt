/*
 * Sends the MFA SMS model through the MFA repository as a Completable; any error is replaced by
 * the CompletableError from MfaSmsErrorMapper.
 */
package app.auth.mfa2

import app.usecase.base.CompletableUseCase
import app.user.mapping.MfaRepository
import cloud.elnovik.treasure.domain.model.auth.mfa.MfaSmsModel
import io.reactivex.Completable

class MfaSmsUseCase(private val repository: MfaRepository) :
  CompletableUseCase<MfaSmsUseCase.Params>() {
  data class Params(val model: MfaSmsModel)

  override fun buildCompletable(params: Params): Completable {
    return repository.sendMfaSms(params.model).onErrorResumeNext(MfaSmsErrorMapper.instance())
  }
}
