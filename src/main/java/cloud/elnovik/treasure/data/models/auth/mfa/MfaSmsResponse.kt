/*
 * Gson response holding two integers, attemptsRemaining and retryAfter, read under the same JSON
 * names.
 */
package cloud.elnovik.treasure.data.models.auth.mfa

import com.google.gson.annotations.SerializedName

data class MfaSmsResponse(
    @SerializedName("attemptsRemaining")
    val attemptsRemaining: Int,
    @SerializedName("retryAfter")
    val retryAfter: Int
)
