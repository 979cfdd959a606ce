/*
 * Gson request body holding one parent id, serialized under the JSON key id.
 */
package cloud.elnovik.treasure.data.models.file

import com.google.gson.annotations.SerializedName

data class UploadBoxParentIdRequest(
    @SerializedName("id") val id: String
)
