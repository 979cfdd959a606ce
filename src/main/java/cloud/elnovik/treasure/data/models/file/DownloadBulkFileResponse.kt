/*
 * Bulk download reply with action and provider strings, wrapping a DownloadBulkFileInfoResponse
 * under the JSON key "result".
 */
package cloud.elnovik.treasure.data.models.file

import com.google.gson.annotations.SerializedName

data class DownloadBulkFileResponse (

    @SerializedName("action")
    val action: String,

    @SerializedName("provider")
    val provider: String,

    @SerializedName("result")
    val result: DownloadBulkFileInfoResponse
)
