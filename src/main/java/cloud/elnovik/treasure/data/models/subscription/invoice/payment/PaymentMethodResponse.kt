/*
 * Holds a payment method that Gson parses, with its billing details and card data each in their
 * own class.
 */
package cloud.elnovik.treasure.data.models.subscription.invoice.payment

import cloud.elnovik.treasure.data.models.subscription.invoice.BillingDetailsResponse
import cloud.elnovik.treasure.data.models.subscription.invoice.CardResponse
import com.google.gson.annotations.SerializedName

/**
 * Only id is declared nullable; type, billingDetails and card are typed as non-null.
 */
data class PaymentMethodResponse(
    @SerializedName("id")
    val id: String?,
    @SerializedName("type")
    val type: String,
    @SerializedName("billingDetails")
    val billingDetails: BillingDetailsResponse,
    @SerializedName("card")
    val card: CardResponse
) {
}
