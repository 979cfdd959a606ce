/*
 * Gson-mapped bulk pre-upload reply: action and provider strings plus one
 * PreUploadProviderInfoResponse for each entry in "results".
 */
package cloud.elnovik.treasure.data.models.file

import com.google.gson.annotations.SerializedName

data class PreUploadBulkFilesResponse (
    @SerializedName("action") val action: String,
    @SerializedName("provider") val provider: String,
    @SerializedName("results") val results: List<PreUploadProviderInfoResponse>
)
