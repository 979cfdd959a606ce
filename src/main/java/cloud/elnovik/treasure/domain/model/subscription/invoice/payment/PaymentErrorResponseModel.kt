/*
 * Describes a failed payment, where the code, message and payment method may each be null.
 */
package cloud.elnovik.treasure.domain.model.subscription.invoice.payment

data class PaymentErrorResponseModel(
    val code: String?,
    val message: String?,
    val paymentMethod: PaymentMethodResponseModel?,
)
