/*
 * Authorizes MFA with the entered model and the remember-me flag through the auth repository,
 * yielding the sign-in response.
 */
package app.auth.mfa2

import app.auth.repository.AuthRepository
import app.usecase.base.SingleUseCase
import cloud.elnovik.treasure.domain.model.auth.SignInResponseModel
import cloud.elnovik.treasure.domain.model.auth.mfa.MfaAuthorizeModel
import io.reactivex.Single

class MfaAuthorizeUseCase(private val repository: AuthRepository) :
  SingleUseCase<SignInResponseModel, MfaAuthorizeUseCase.Params>() {
  data class Params(val model: MfaAuthorizeModel, val isRememberMe: Boolean)

  override fun buildSingle(params: Params): Single<SignInResponseModel> {
    /**
     * On failure the stream switches to the error Single built by MfaAuthErrorMapper, so
     * subscribers receive the wrapped HTTP error instead of the raw one.
     */
    return repository.authorizeMfa(params.model, params.isRememberMe)
      .onErrorResumeNext(MfaAuthErrorMapper.instance())
  }
}
