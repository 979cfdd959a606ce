/*
 * Reads one JSON boolean, "verified", into a non-null Kotlin Boolean.
 */
package cloud.elnovik.treasure.data.models.settings

import com.google.gson.annotations.SerializedName

data class VerifiedResponse(
    @SerializedName("verified") val verified: Boolean,
)
