/*
 * Gson request body carrying a list of trash entry UUIDs to restore in one call.
 */
package cloud.elnovik.treasure.data.models.file

import com.google.gson.annotations.SerializedName

data class MultiRestoreRequest(
    @SerializedName("trashUuids") val trashUuids: List<String>
)
