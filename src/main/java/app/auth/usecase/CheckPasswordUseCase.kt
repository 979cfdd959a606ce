/*
 * Turns a password into the user model by handing it to AuthRepository.fetchUser and returning
 * that Single as is, with no mapping or error handling of its own.
 */
package app.auth.usecase

import app.auth.repository.AuthRepository
import app.usecase.base.SingleUseCase
import cloud.elnovik.treasure.domain.model.user.UserModel
import io.reactivex.Single

class CheckPasswordUseCase(
    val repository: AuthRepository
) : SingleUseCase<UserModel, CheckPasswordUseCase.Params>() {
  override fun buildSingle(params: Params): Single<UserModel> {
    // The password goes straight to fetchUser.
    return repository.fetchUser(params.password)
  }

  data class Params(val password: String)
}
