/*
 * Gson response with a token, the status and the session timeout; unlike AccountDetailsResponse it
 * holds no refresh token object.
 */
package cloud.elnovik.treasure.data.models.auth.details

import com.google.gson.annotations.SerializedName

data class RefreshTokenResponse(
    @SerializedName("token") val token: String,
    @SerializedName("userStatus") val status: String,
    @SerializedName("sessionTimeout") val timeout: Int
)
