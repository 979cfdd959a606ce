/*
 * Upload session details: the session id, the total number of parts, and the size of each part.
 */
package cloud.elnovik.treasure.data.models.file

import com.google.gson.annotations.SerializedName

class BoxUploadSessionResponse(
    @SerializedName("total_parts") val totalParts: Int,
    @SerializedName("part_size") val partSize: Int,
    @SerializedName("id")val id: String,
)
