/*
 * Pre-upload reply: action and provider strings wrapping a nested PreUploadProviderInfoResponse as
 * result.
 */
package cloud.elnovik.treasure.data.models.file

import com.google.gson.annotations.SerializedName as b

data class PreUploadFileResponse(
    @b("action") val action: String, @b("provider") val provider: String,
    @b("result") val result: PreUploadProviderInfoResponse
)
