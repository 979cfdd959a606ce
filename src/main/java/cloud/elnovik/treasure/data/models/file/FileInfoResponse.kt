/*
 * Holds file metadata parsed by Gson; the JSON key shareWith fills the sharedWith property.
 */
package cloud.elnovik.treasure.data.models.file

import com.google.gson.annotations.SerializedName as b

/**
 * mimeType, sharedWith, sharerEmail and hash are nullable, and sharerEmail is the only var, so it
 * can be reassigned after parsing.
 */
data class FileInfoResponse(
    @b("uuid")
    val uuid: String,
    @b("name")
    val name: String,
    @b("lastModified")
    val lastModified: String,
    @b("size")
    val size: Int,
    @b("fileType")
    val fileType: String,
    @b("mimeType")
    val mimeType: String?,
    @b("efk")
    val efk: String,
    @b("shared")
    val shared: Boolean,
    @b("favorite")
    val favorite: Boolean,
    @b("shareWith")
    val sharedWith: ArrayList<String>?,
    @b("sharerEmail")
    var sharerEmail: String?,
    @b("hash")
    val hash: String?,
)
