/*
 * Reports as a Single whether the local user is activated, running IsUserActivatedCallable only on
 * subscription; params are ignored.
 */
package app.auth.usecase

import app.auth.repository.AuthRepository
import app.usecase.base.SingleUseCase
import io.reactivex.Single

class CheckActivationUseCase(val repository: AuthRepository):
    SingleUseCase<Any?, Any>() {

    override fun buildSingle(params: Any) = Single.fromCallable(IsUserActivatedCallable(this))

}
