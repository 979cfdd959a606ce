/*
 * Gson body pairing an MFA channel and code with a device id and trust flag.
 */
package cloud.elnovik.treasure.data.models.auth.mfa

import com.google.gson.annotations.SerializedName

/**
 * A plain class, unlike its siblings, so it gets no generated equals, copy or toString.
 */
class MfaSignInRequest(
    @SerializedName("channel")
    val mfaType: String,
    @SerializedName("code")
    val code: String,
    @SerializedName("deviceId")
    val deviceId: String,
    @SerializedName("trustDevice")
    val trustDevice: Boolean
)
