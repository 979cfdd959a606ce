/*
 * Gson request body describing one part by its id string plus a Long size and a Long offset.
 */
package cloud.elnovik.treasure.data.models.storage.box

import com.google.gson.annotations.SerializedName

class BoxPartRequest(
    @SerializedName("part_id")
    val partId: String,
    @SerializedName("size")
    val size: Long,
    @SerializedName("offset")
    val offset: Long
)
