/*
 * Key-derivation parameters sent as JSON; type defaults to "PBKDF2", while salt, iterations and
 * keylen must be supplied.
 */
package cloud.elnovik.treasure.data.models.keys.requests

import com.google.gson.annotations.SerializedName as b

data class KdfRequest(
    @b("type") val type: String = "PBKDF2",
    @b("salt") val salt: String,
    @b("iterations") val iterations: Int,
    @b("keylen") val keylen: Int
)
