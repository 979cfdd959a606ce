/*
 * Gson model of a user account reply, with nested cmat and mfa objects and several nullable
 * profile fields.
 */
package cloud.elnovik.treasure.data.models.auth.user

import cloud.elnovik.treasure.data.models.auth.mfa.MfaResponse
import cloud.elnovik.treasure.data.models.keys.responses.CmatResponse
import com.google.gson.annotations.SerializedName

/**
 * Only uuid, username, status and dateJoined are non-null strings, and dateJoined stays raw text.
 * The cmat and mfa objects may be null when the reply leaves them out.
 */
data class UserResponse(
        @SerializedName("uuid") val uuid: String,
        @SerializedName("username") val username: String,
        @SerializedName("firstName")val firstName: String?,
        @SerializedName("lastName")val lastName: String?,
        @SerializedName("accountType") val accountType: String?,
        @SerializedName("role")val role: String?,
        @SerializedName("status") val status: String,
        @SerializedName("cmat") val cmat: CmatResponse?,
        @SerializedName("mfa") val mfa: MfaResponse?,
        @SerializedName("dateJoined") val dateJoined: String,
        @SerializedName("secureUpload") val secureUpload: Boolean
)
