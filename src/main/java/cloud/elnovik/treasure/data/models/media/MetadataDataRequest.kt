/*
 * Gson body carrying a ciphertext string and its iv, both required.
 */
package cloud.elnovik.treasure.data.models.media

import com.google.gson.annotations.SerializedName as b

class MetadataDataRequest(
    @field:b("ciphertext")
    val cipherText: String,

    @field:b("iv")
    val iv: String
)
