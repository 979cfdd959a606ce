/*
 * Holds the last error of a payment intent: a nullable code and message, plus a non-null payment
 * method.
 */
package cloud.elnovik.treasure.data.models.subscription.invoice.payment

import com.google.gson.annotations.SerializedName

data class PaymentErrorResponse(
    @SerializedName("code")
    val code: String?,
    @SerializedName("message")
    val message: String?,
    @SerializedName("paymentMethod")
    val paymentMethod: PaymentMethodResponse
) {
}
