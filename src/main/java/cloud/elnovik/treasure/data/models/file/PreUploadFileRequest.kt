/*
 * Holds what a client sends before uploading a file, serialized by Gson under the listed JSON
 * keys.
 */
package cloud.elnovik.treasure.data.models.file

import com.google.gson.annotations.SerializedName as b

/**
 * efk and multipart may be null, and unencryptedSize is 0 unless the caller passes it.
 */
data class PreUploadFileRequest(
    @b("parentUuid") val parentUuid: String,
    @b("secureUpload") val secureUpload: Boolean,
    @b("name") val name: String,
    @b("efk") val efk: String?,
    @b("mimeType") val mimeType: String,
    @b("size") val size: Long,
    @b("multipart") val multipart: Boolean?,
    @b("unencryptedSize") val unencryptedSize: Long = 0L,
)
