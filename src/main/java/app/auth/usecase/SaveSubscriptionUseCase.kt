/*
 * Passes the SubscriptionModel from Params to the repository's subscribe call and returns its
 * Single; a non-Params argument throws ClassCastException.
 */
package app.auth.usecase

import app.auth.repository.AuthRepository
import app.usecase.base.SingleUseCase
import cloud.elnovik.treasure.domain.model.subscription.SubscriptionModel

class SaveSubscriptionUseCase(private val repository: AuthRepository) : SingleUseCase<Any?, Any>() {
    override fun buildSingle(params: Any) = repository.subscribe((params as Params).model)

    data class Params(val model: SubscriptionModel)
}
