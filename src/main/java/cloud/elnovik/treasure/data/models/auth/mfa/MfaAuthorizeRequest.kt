/*
 * Gson request body that sends mfaType under the JSON key "channel", paired with a code.
 */
package cloud.elnovik.treasure.data.models.auth.mfa

import com.google.gson.annotations.SerializedName

data class MfaAuthorizeRequest(
    @SerializedName("channel")
    val mfaType: String,
    @SerializedName("code")
    val code: String
)
