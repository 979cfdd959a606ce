/*
 * Gson sign-in body with the username, the device id and the hash property, which is sent under
 * the "pwdhash" key.
 */
package cloud.elnovik.treasure.data.models.auth

import com.google.gson.annotations.SerializedName

class SignInRequest(
    @SerializedName("username") val username: String,
    @SerializedName("pwdhash") val hash: String,
    @SerializedName("deviceId") val deviceId: String
)
