/*
 * Payment method with nested billing details and card models.
 */
package cloud.elnovik.treasure.domain.model.subscription.invoice.payment

import cloud.elnovik.treasure.domain.model.subscription.invoice.BillingDetailsResponseModel
import cloud.elnovik.treasure.domain.model.subscription.invoice.CardResponseModel

data class PaymentMethodResponseModel(
    val id: String?,
    val type: String,
    val billingDetails: BillingDetailsResponseModel,
    val card: CardResponseModel,
)
