/*
 * Inner result of a bulk download response: an HTTP method, a signed URL, and a secureUpload flag.
 */
package cloud.elnovik.treasure.data.models.file

import com.google.gson.annotations.SerializedName

data class DownloadBulkFileInfoResponse (
    @SerializedName("httpMethod")
    val httpMethod: String,

    @SerializedName("signedUrl")
    val signedUrl: String,

    @SerializedName("secureUpload")
    val secureUpload: Boolean

)
