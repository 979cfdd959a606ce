/*
 * Gson-mapped pre-download reply: action and provider strings plus nested provider details for the
 * download request.
 */
package cloud.elnovik.treasure.data.models.file

import com.google.gson.annotations.SerializedName

class PreDownloadFileResponse (
    @SerializedName("action") val action: String,
    @SerializedName("provider") val provider: String,
    @SerializedName("result") val result: PreDownloadProviderInfoResponse,
)
