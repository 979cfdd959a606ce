package app.auth.usecase

import app.auth.repository.AuthRepository
import app.usecase.base.SingleUseCase
import io.reactivex.Single

class CheckPasswordUseCase(
    val repository: AuthRepository
) : SingleUseCase<Any, CheckPasswordUseCase.Params>() {
  override fun buildSingle(params: Params): Single<out Any> {
    // The password goes straight to fetchUser, and its result is emitted untyped.
    return repository.fetchUser(params.password)
  }

  data class Params(val password: String)
}
