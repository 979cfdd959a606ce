/*
 * Gson model reporting two configured flags, plus a phone number and enabled channel that may be
 * null when absent.
 */
package cloud.elnovik.treasure.data.models.auth.mfa

import com.google.gson.annotations.SerializedName

data class MfaResponse(
    @SerializedName("totpConfigured")
    val totpConfigured: Boolean,
    @SerializedName("smsConfigured")
    val smsConfigured: Boolean,
    @SerializedName("phoneNumber")
    val phoneNumber: String?,
    @SerializedName("enabledChannel")
    val enabledChannel: String?
)
