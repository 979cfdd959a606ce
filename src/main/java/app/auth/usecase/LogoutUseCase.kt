/*
 * Returns the user model from MfaRepository.getUser2 and ignores its Void? parameter; nothing else
 * is done with the result.
 */
package app.auth.usecase

import app.user.mapping.MfaRepository
import cloud.elnovik.treasure.domain.model.user.UserModel
import app.usecase.base.SingleUseCase
import io.reactivex.Single

class LogoutUseCase(
    val repository: MfaRepository
) : SingleUseCase<UserModel, Void?>() {
  override fun buildSingle(params: Void?): Single<UserModel> = repository.getUser2()
}
