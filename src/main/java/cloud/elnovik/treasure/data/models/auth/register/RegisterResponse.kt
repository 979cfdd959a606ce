/*
 * Gson response carrying a single string read from the JSON key "publicKey".
 */
package cloud.elnovik.treasure.data.models.auth.register

import com.google.gson.annotations.SerializedName

data class RegisterResponse(
    @SerializedName("publicKey")
    val publicKey: String
)
