/*
 * Gson response reading the JSON keys "qr" and "secret" into two strings.
 */
package cloud.elnovik.treasure.data.models.auth.mfa

import com.google.gson.annotations.SerializedName

data class MfaTotpResponse(
    @SerializedName("qr")
    val qr: String,
    @SerializedName("secret")
    val secret: String
)
