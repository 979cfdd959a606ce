/*
 * Gson body for creating a subscription. paymentMethodId is sent from the paymentId property, the
 * payment method and coupon may be null, and type defaults to "REGULAR".
 */
package cloud.elnovik.treasure.data.models.subscription

import com.google.gson.annotations.SerializedName

data class SubscriptionRequest(

    @SerializedName(value = "productId")
    val productId: String,

    @SerializedName(value = "priceId")
    val priceId: String,

    @SerializedName(value = "paymentMethodId")
    val paymentId: String?,

    @SerializedName(value = "couponId")
    val couponId: String?,

    @SerializedName(value = "type")
    val type: String? = "REGULAR"
)
