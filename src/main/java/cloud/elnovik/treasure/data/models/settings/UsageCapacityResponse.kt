/*
 * Nests one CapacityResponse under "capacity"; TreasurePlanResponse holds it as usage.
 */
package cloud.elnovik.treasure.data.models.settings

import com.google.gson.annotations.SerializedName

data class UsageCapacityResponse(
    @SerializedName("capacity") val capacity: CapacityResponse
)
