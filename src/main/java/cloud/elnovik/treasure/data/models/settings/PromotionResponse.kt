/*
 * Holds one promotion decoded from JSON by Gson. Each field's SerializedName key matches its
 * property name. The ceiling and reward values are nested CapacityResponse objects.
 */
package cloud.elnovik.treasure.data.models.settings

import com.google.gson.annotations.SerializedName

data class PromotionResponse(
    @field:SerializedName("uuid")
    val uuid: String,

    @field:SerializedName("name")
    val name: String,

    @field:SerializedName("description")
    val description: String,

    @field:SerializedName("emailMessage")
    val emailMessage: String,

    @field:SerializedName("promotionType")
    val promotionType: String,

    @field:SerializedName("status")
    val status: Boolean,

    @field:SerializedName("threshold")
    val threshold: Int,

    @field:SerializedName("rewardExpiryInHours")
    val rewardExpiryInHours: Int,

    @field:SerializedName("ceilingType")
    val ceilingType: String,

    @field:SerializedName("ceiling")
    val ceiling: CapacityResponse,

    @field:SerializedName("reward")
    val reward: CapacityResponse,

    @field:SerializedName("usageCount")
    val usageCount: Int,

    @field:SerializedName("exclusive")
    val exclusive: Boolean,

    @field:SerializedName("newUserOnly")
    val newUserOnly: Boolean
)
