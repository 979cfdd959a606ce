package app.auth.usecase

import app.auth.repository.AuthRepository
import app.usecase.base.SingleUseCase
import io.reactivex.Single

class GetLastEmailUseCase(
    val repository: AuthRepository
) : SingleUseCase<Any, Void?>() {
  override fun buildSingle(params: Void?): Single<Any> {
    // fromCallable delays the read until subscription; a null result arrives as an error.
    return Single.fromCallable(GetLastEmailCallable(this))
  }
}
