/*
 * Holds the email and name that Gson parses for a payment method's billing details.
 */
package cloud.elnovik.treasure.data.models.subscription.invoice

import com.google.gson.annotations.SerializedName

data class BillingDetailsResponse(
    @SerializedName("email")
    val email: String,
    @SerializedName("name")
    val name: String
) {
}
