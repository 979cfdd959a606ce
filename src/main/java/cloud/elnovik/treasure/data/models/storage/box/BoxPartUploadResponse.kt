/*
 * Gson response wrapper whose only field, under the key part, holds a BoxPartResponse.
 */
package cloud.elnovik.treasure.data.models.storage.box

import com.google.gson.annotations.SerializedName

class BoxPartUploadResponse(
    @SerializedName("part")
    val part: BoxPartResponse
)
