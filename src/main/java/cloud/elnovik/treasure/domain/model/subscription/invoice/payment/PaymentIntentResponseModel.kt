/*
 * Holds a payment intent's id, client secret, status string and last error.
 */
package cloud.elnovik.treasure.domain.model.subscription.invoice.payment

data class PaymentIntentResponseModel(
    val id: String,
    val clientSecret: String,
    val lastPaymentError: PaymentErrorResponseModel,
    val status: String,
)
