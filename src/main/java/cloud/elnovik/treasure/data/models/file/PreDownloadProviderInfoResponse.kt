/*
 * Provider download details; Kotlin names differ from JSON keys, so httpMethod maps to method and
 * signedUrl to url.
 */
package cloud.elnovik.treasure.data.models.file

import com.google.gson.annotations.SerializedName

data class PreDownloadProviderInfoResponse(
    @SerializedName("httpMethod") val method: String,
    @SerializedName("signedUrl") val url: String,
    @SerializedName("tempDownloadUrl") var tempDownloadUrl: String,
    @SerializedName("accessToken") val accessToken: String,
    @SerializedName("uuid") val uuid: String,
    @SerializedName("fileId") val fileId: String,
)
