/*
 * Gson response shape with the same three keys as BoxPartRequest: part_id, size and offset.
 */
package cloud.elnovik.treasure.data.models.storage.box

import com.google.gson.annotations.SerializedName

class BoxPartResponse(
    @SerializedName("part_id")
    val partId: String,
    @SerializedName("size")
    val size: Long,
    @SerializedName("offset")
    val offset: Long
)
