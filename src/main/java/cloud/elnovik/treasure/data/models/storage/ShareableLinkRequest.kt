/*
 * Gson request body for a shareable link: encryptedPassword and url must be given, while
 * expiryDate, iv, passwordHash, salt and slefk are nullable.
 */
package cloud.elnovik.treasure.data.models.storage

import com.google.gson.annotations.SerializedName

data class ShareableLinkRequest(
    @SerializedName("encryptedPassword")
    val encryptedPassword: String,
    @SerializedName("expiryDate")
    val expiryDate: String?,
    @SerializedName("iv")
    val iv: String?,
    @SerializedName("passwordHash")
    val passwordHash: String?,
    @SerializedName("salt")
    val salt: String?,
    @SerializedName("slefk")
    val slefk: String?,
    @SerializedName("url")
    val url: String
)
