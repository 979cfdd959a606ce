/*
 * Mirrors KdfRequest field for field and key for key, so derivation parameters carry straight
 * across.
 */
package cloud.elnovik.treasure.data.models.keys.responses

import com.google.gson.annotations.SerializedName as b

data class KdfResponse(
    @b("type") val type: String = "PBKDF2",
    @b("salt") val salt: String,
    @b("iterations") val iterations: Int,
    @b("keylen") val keylen: Int
)
