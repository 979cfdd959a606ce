/*
 * Links an invoice id to an optional payment intent and payment method.
 */
package cloud.elnovik.treasure.domain.model.subscription.invoice

import cloud.elnovik.treasure.domain.model.subscription.invoice.payment.PaymentIntentResponseModel
import cloud.elnovik.treasure.domain.model.subscription.invoice.payment.PaymentMethodResponseModel

data class LatestInvoiceResponseModel(
    val id: String,
    val paymentIntent: PaymentIntentResponseModel?,
    val defaultPaymentMethod: PaymentMethodResponseModel?,
)
