/*
 * Holds an invoice that Gson parses, linking its id to a payment intent and a default payment
 * method, either of which may be null.
 */
package cloud.elnovik.treasure.data.models.subscription.invoice

import cloud.elnovik.treasure.data.models.subscription.invoice.payment.PaymentIntentResponse
import cloud.elnovik.treasure.data.models.subscription.invoice.payment.PaymentMethodResponse
import com.google.gson.annotations.SerializedName

data class LatestInvoiceResponse(
    @SerializedName("id")
    val id: String,
    @SerializedName("paymentIntent")
    val paymentIntent: PaymentIntentResponse?,
    @SerializedName("defaultPaymentMethod")
    val defaultPaymentMethod: PaymentMethodResponse?
) {
}
