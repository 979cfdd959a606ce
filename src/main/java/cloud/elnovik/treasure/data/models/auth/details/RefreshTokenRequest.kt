/*
 * Gson request body that sends the stored refresh token together with the device id.
 */
package cloud.elnovik.treasure.data.models.auth.details

import com.google.gson.annotations.SerializedName

data class RefreshTokenRequest (
    @SerializedName("refreshToken") val refreshToken: String,
    @SerializedName("deviceId") val deviceId: String
)
