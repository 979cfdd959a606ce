/*
 * Maps the JSON keys "ciphertext" and "iv". As a plain class, its instances compare by identity.
 */
package cloud.elnovik.treasure.data.models.keys.responses

import com.google.gson.annotations.SerializedName as b

class EfkResponse(
    @b("ciphertext") val cipheredText: String,
    @b("iv") val iv: String
)
