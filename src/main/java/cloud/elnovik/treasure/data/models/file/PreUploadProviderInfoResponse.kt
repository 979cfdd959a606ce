/*
 * Gson-mapped provider details for sending file bytes: HTTP method, signed URL, access token and
 * destination identifiers.
 */
package cloud.elnovik.treasure.data.models.file

import com.google.gson.annotations.SerializedName as b

/**
 * Some property names differ from their keys: method reads httpMethod and url reads signedUrl,
 * while uuid, uploadId and propertiesTemplateId may be null.
 */
data class PreUploadProviderInfoResponse(
    @b("httpMethod") val method: String,
    @b("signedUrl") val url: String,
    @b("uuid") val uuid: String?,
    @b("uploadId") val uploadId: String?,
    @b("accessToken") val accessToken: String,
    @b("gdriveParentFileId") val gDriveParentFileId: String,
    @b("propertiesTemplateId") val propertiesTemplateId: String?,
    @b("pathToUpload") val pathToUpload: String,
    @b("boxParentId") val boxParentId: String,
    @b("secureUpload") val secureUpload: Boolean
)
