/*
 * Wraps a single ciphertext string, read from the JSON key "ciphertext".
 */
package cloud.elnovik.treasure.data.models.keys.responses

import com.google.gson.annotations.SerializedName as b

data class EfkShareResponse(
    @b("ciphertext") val cipherText: String
)
