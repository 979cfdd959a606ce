/*
 * Wraps a single CapacityResponse stored under the JSON key capacity.
 */
package cloud.elnovik.treasure.data.models.settings

import com.google.gson.annotations.SerializedName

data class TotalCapacityResponse(
    @field:SerializedName("capacity")
    val capacity: CapacityResponse
)
