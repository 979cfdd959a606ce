/*
 * Gson request body carrying a username, password hash, nested cmat object and optional names.
 */
package cloud.elnovik.treasure.data.models.auth.security

import cloud.elnovik.treasure.data.models.keys.requests.CmatRequest
import com.google.gson.annotations.SerializedName

/**
 * The hash property goes out under the JSON key pwdhash, and both names default to null.
 */
data class SecurityUserRequest(
    @SerializedName("username")
    val username: String,
    @SerializedName("pwdhash")
    val hash: String,
    @SerializedName("cmat")
    val cmat: CmatRequest,
    @SerializedName("firstName")
    val firstName: String? = null,
    @SerializedName("lastName")
    val lastName: String? = null
)
