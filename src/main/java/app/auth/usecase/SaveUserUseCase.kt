package app.auth.usecase

import app.auth.repository.AuthRepository
import app.usecase.base.CompletableUseCase
import cloud.elnovik.treasure.domain.model.user.UserModel
import io.reactivex.Completable

class SaveUserUseCase(
    val repository: AuthRepository
) : CompletableUseCase<SaveUserUseCase.Params>() {
  override fun buildCompletable(params: Params): Completable {
    // Saving is deferred until subscription.
    return Completable.fromCallable(SaveUserCallable(this, params))
  }

  /**
   * A null model fails the save.
   */
  data class Params(val userModel: UserModel?)
}
