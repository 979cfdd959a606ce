/*
 * Request body that Gson serializes as an object holding a referees array of strings.
 */
package cloud.elnovik.treasure.data.models.settings

import com.google.gson.annotations.SerializedName

data class RefereesRequest(
    @field:SerializedName("referees")
    val referees: List<String>
)
