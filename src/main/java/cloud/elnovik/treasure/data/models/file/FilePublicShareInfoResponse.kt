/*
 * Gson-mapped public share details: the share URL, its expiry as raw text, and an encrypted
 * password with its iv value.
 */
package cloud.elnovik.treasure.data.models.file

import com.google.gson.annotations.SerializedName

data class FilePublicShareInfoResponse (
    @SerializedName("encryptedPassword") val encryptedPassword: String,
    @SerializedName("expiryDate") val expiryDate: String,
    @SerializedName("iv") val iv: String,
    @SerializedName("url") val url: String,
)
