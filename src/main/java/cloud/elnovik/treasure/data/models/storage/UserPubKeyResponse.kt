/*
 * Gson response pairing a username with a key string; the JSON field pubkey maps to pubKey.
 */
package cloud.elnovik.treasure.data.models.storage

import com.google.gson.annotations.SerializedName

data class UserPubKeyResponse(
    @SerializedName("username")
    val username: String,
    @SerializedName("pubkey")
    val pubKey: String
)
