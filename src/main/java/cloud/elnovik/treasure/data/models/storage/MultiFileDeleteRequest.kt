/*
 * Request body that writes fileUuids as a JSON array of strings.
 */
package cloud.elnovik.treasure.data.models.storage

import com.google.gson.annotations.SerializedName

data class MultiFileDeleteRequest(
    @SerializedName("fileUuids") val fileUuids: List<String>
)
