/*
 * Gson request body that sends trashUuids as a JSON array of strings.
 */
package cloud.elnovik.treasure.data.models.storage

import com.google.gson.annotations.SerializedName

data class DeletePermanentlyRequest(
    @SerializedName("trashUuids") val trashUuids: List<String>
)
