package app.auth.usecase

import app.user.mapping.MfaRepository
import app.usecase.base.SingleUseCase
import cloud.elnovik.treasure.domain.model.user.UserModel
import io.reactivex.Single

class GetUserUseCase(
    val repository: MfaRepository
) : SingleUseCase<UserModel, Void?>() {
  /**
   * Emits the current user as the server has it now, or as stored when offline.
   */
  override fun buildSingle(params: Void?): Single<UserModel> = repository.getUser2()
}
