/*
 * Holds a payment intent that Gson parses: its id, clientSecret, status string and
 * lastPaymentError, all typed as non-null.
 */
package cloud.elnovik.treasure.data.models.subscription.invoice.payment

import com.google.gson.annotations.SerializedName

data class PaymentIntentResponse(
    @SerializedName("id")
    val id: String,
    @SerializedName("clientSecret")
    val clientSecret: String,
    @SerializedName("lastPaymentError")
    val lastPaymentError: PaymentErrorResponse,
    @SerializedName("status")
    val status: String,
) {
}
