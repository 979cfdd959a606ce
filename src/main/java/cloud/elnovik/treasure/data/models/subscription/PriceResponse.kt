/*
 * Gson model of a price: amount, currency, billing interval with its count, nickname and product.
 * Each JSON key matches its property name, and every field is declared non-null.
 */
package cloud.elnovik.treasure.data.models.subscription

import com.google.gson.annotations.SerializedName

data class PriceResponse(
    @SerializedName(value = "priceId")
    val priceId: String,

    @SerializedName(value = "amount")
    val amount: Int,

    @SerializedName(value = "currency")
    val currency: String,

    @SerializedName(value = "interval")
    val interval: String,

    @SerializedName(value = "intervalCount")
    val intervalCount: Int,

    @SerializedName(value = "nickname")
    val nickname: String,

    @SerializedName(value = "product")
    val product: String
)
