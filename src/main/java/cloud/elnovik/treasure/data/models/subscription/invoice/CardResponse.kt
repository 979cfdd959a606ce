/*
 * Holds a card's brand, and puts the JSON key last4 into the property last.
 */
package cloud.elnovik.treasure.data.models.subscription.invoice

import com.google.gson.annotations.SerializedName

data class CardResponse(
    @SerializedName("brand")
    val brand: String,
    @SerializedName("last4")
    val last: String
) {
}
