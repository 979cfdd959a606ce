/*
 * Converts a nullable payment method response from the data layer into its domain model. The id
 * and type are copied as they are. The nested billing details and card are rebuilt as domain
 * objects from their fields. A null response yields null, and nothing is read from it.
 */
package app.billing.invoice.mapper

import app.subscription.invoice.mapper.BillingDetailsMapper
import app.subscription.invoice.mapper.CardMapper
import cloud.elnovik.treasure.data.models.subscription.invoice.payment.PaymentMethodResponse
import cloud.elnovik.treasure.domain.model.subscription.invoice.BillingDetailsResponseModel
import cloud.elnovik.treasure.domain.model.subscription.invoice.CardResponseModel
import cloud.elnovik.treasure.domain.model.subscription.invoice.payment.PaymentMethodResponseModel

internal class PaymentMethodResponseMapper {
    private val billingDetailMapper by lazy { BillingDetailsMapper() }
    private val cardMapper by lazy { CardMapper() }

    fun toModel(response: PaymentMethodResponse?): PaymentMethodResponseModel? {
        // The values are passed by position, so their order must match the
        // PaymentMethodResponseModel constructor: id, type, billing details, then card.
        return response?.let {
            PaymentMethodResponseModel(
                it.id,
                it.type,
                // Billing details: email and name
                billingDetailMapper.run {
                    val details = it.billingDetails
                    BillingDetailsResponseModel(details.email, details.name)
                },
                // Card: brand and last digits
                cardMapper.run {
                    // Only brand and last are carried over from the card.
                    val card = it.card
                    CardResponseModel(card.brand, card.last)
                }
            )
        }
    }
}
