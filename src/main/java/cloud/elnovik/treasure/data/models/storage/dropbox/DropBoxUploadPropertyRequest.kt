/*
 * Gson group pairing a nullable template id with its list of DropBoxUploadFieldRequest entries.
 */
package cloud.elnovik.treasure.data.models.storage.dropbox

import com.google.gson.annotations.SerializedName

data class DropBoxUploadPropertyRequest(
    @SerializedName("template_id")
    val templateId: String?,
    @SerializedName("fields")
    val fields: List<DropBoxUploadFieldRequest>
)
