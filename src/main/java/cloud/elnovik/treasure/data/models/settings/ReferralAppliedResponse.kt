/*
 * Holds one applied referral reward decoded by Gson. No date parsing happens here: startedAt and
 * expiresAt are kept as plain strings. The reward field holds a nested CapacityResponse.
 */
package cloud.elnovik.treasure.data.models.settings

import com.google.gson.annotations.SerializedName

data class ReferralAppliedResponse(
    @field:SerializedName("promotionName")
    val promotionName: String,

    @field:SerializedName("description")
    val description: String,

    @field:SerializedName("startedAt")
    val startedAt: String,

    @field:SerializedName("expiresAt")
    val expiresAt: String,

    @field:SerializedName("appliedBy")
    val appliedBy: String,

    @field:SerializedName("reward")
    val reward: CapacityResponse
)
