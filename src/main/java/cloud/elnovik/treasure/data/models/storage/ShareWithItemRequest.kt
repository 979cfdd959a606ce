/*
 * Gson request item pairing an efk value with one recipient username; expiryDate defaults to empty
 * and may be null.
 */
package cloud.elnovik.treasure.data.models.storage

import com.google.gson.annotations.SerializedName

data class ShareWithItemRequest(
    @SerializedName("efk")
    val efk: String,
    @SerializedName("username")
    val username: String,
    @SerializedName("expiryDate")
    var expiryDate: String? = ""
)
