/*
 * Gson request body carrying a file's metadata; the Kotlin property originalFileName maps to the
 * JSON key originalFilename, and description falls back to a fixed label when not given.
 */
package cloud.elnovik.treasure.data.models.file

import com.google.gson.annotations.SerializedName

data class UploadGDriveFileInfoRequest(
    @SerializedName("name") val name: String,
    @SerializedName("mimeType") val mimeType: String,
    @SerializedName("description") val description: String = "Treasure Encrypted File",
    @SerializedName("originalFilename") val originalFileName: String,
    @SerializedName("modifiedTime") val modifiedTime: String,
    @SerializedName("properties") val properties: UploadGDrivePropertiesRequest?,
    @SerializedName("parents") val parents: List<String>
)
