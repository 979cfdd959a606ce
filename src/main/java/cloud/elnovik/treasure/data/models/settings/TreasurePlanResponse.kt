/*
 * Gson maps this JSON body into usage, total, plan and two extra capacity figures; the JSON key
 * "plan" lands in the property treasurePlan.
 */
package cloud.elnovik.treasure.data.models.settings

import com.google.gson.annotations.SerializedName

data class TreasurePlanResponse(
    @SerializedName("usage") val usage: UsageCapacityResponse,
    @SerializedName("total") val total: TotalCapacityResponse,
    @SerializedName("plan") val treasurePlan: PlanResponse,
    @SerializedName("totalReferralCapacity") val totalReferralCapacity: CapacityResponse,
    @SerializedName("totalMarketingCapacity") val totalMarketingCapacity: CapacityResponse,
)
