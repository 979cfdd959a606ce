/*
 * Decodes a JSON object that has a single string field named link.
 */
package cloud.elnovik.treasure.data.models.settings

import com.google.gson.annotations.SerializedName

data class ReferralLinkResponse(
    @field:SerializedName("link")
    val link: String
)
