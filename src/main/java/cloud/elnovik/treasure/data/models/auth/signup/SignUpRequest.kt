/*
 * Sign-up request body whose properties Gson writes under the given JSON keys.
 */
package cloud.elnovik.treasure.data.models.auth.signup

import com.google.gson.annotations.SerializedName

/**
 * Only username and backupMk have no defaults, and backupMk is a var so it can be changed after
 * construction.
 */
data class SignUpRequest(
    @SerializedName("username") val username: String,
    @SerializedName("firstName") val firstName: String = "",
    @SerializedName("pwdhash") val pwdhash: String = "",
    @SerializedName("autoVerification") val autoVerification: Boolean? = true,
    @SerializedName("backupMk") var backupMk: Boolean?
)
