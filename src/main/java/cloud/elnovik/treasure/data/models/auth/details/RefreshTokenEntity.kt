/*
 * Gson model of a refresh token, nested in AccountDetailsResponse, with its creation and
 * expiration dates stored as Long values.
 */
package cloud.elnovik.treasure.data.models.auth.details

import com.google.gson.annotations.SerializedName

class RefreshTokenEntity(
    @SerializedName("refreshToken") val refreshToken: String,
    @SerializedName("creationDate") val creationDate: Long,
    @SerializedName("expirationDate") val expirationDate: Long
)
