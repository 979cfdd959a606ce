package cloud.elnovik.treasure.data.models.keys.requests

import com.google.gson.annotations.SerializedName as b

/**
 * [EfkShareRequest]
 */
data class EfkShareRequest(
    @b("ciphertext") val cipheredText: String
)
