/*
 * Carries a provider string plus trashUuids, a string-to-string map declared nullable.
 */
package cloud.elnovik.treasure.data.models.storage

import com.google.gson.annotations.SerializedName

data class DeleteFilesResponse(
    @SerializedName("provider") val provider: String,
    @SerializedName("trashUuids") val trashUuids: HashMap<String, String>?,
)
