/*
 * Gson model pairing a username and password under the same JSON keys.
 */
package cloud.elnovik.treasure.data.models

import com.google.gson.annotations.SerializedName

data class CredentialsLocalModel(
    @SerializedName("username") val username: String,
    @SerializedName("password") val password: String
)
