/*
 * Shared-file download info; Gson maps the JSON keys httpMethod and downloadLink to method and
 * url.
 */
package cloud.elnovik.treasure.data.models.file

import com.google.gson.annotations.SerializedName

data class PreDownloadSharedFileResponse(
    @SerializedName("httpMethod") val method: String,
    @SerializedName("downloadLink") val url: String
)
