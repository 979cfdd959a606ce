/*
 * Wraps the rewards array, which Gson decodes into ReferralAppliedResponse items.
 */
package cloud.elnovik.treasure.data.models.settings

import com.google.gson.annotations.SerializedName

data class ReferralsAppliedResponse(
    @field:SerializedName("rewards")
    val rewards: List<ReferralAppliedResponse>
)
