/*
 * Casts params to Params and returns repository.updateUser for its model directly, with no error
 * mapping. Null or any other argument type fails the cast.
 */
package app.usecase.user.update

import app.usecase.base.SingleUseCase
import app.user.mapping.MfaRepository
import cloud.elnovik.treasure.domain.model.user.UpdateUserModel
import io.reactivex.Single

/**
 * [UpdateUserUseCase] - Update user details
 */
class UpdateUserUseCase(val repository: MfaRepository) : SingleUseCase<Any?, Any?>() {

    override fun buildSingle(params: Any?): Single<*> {
        val updateParams: Params = params as Params

        return repository.updateUser(updateParams.model)
    }

    data class Params(val model: UpdateUserModel)
}
