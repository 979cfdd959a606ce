/*
 * Gson body for one thumbnail: a size label, a format defaulting to jpg, and ciphertext-and-iv
 * data.
 */
package cloud.elnovik.treasure.data.models.media

import com.google.gson.annotations.SerializedName as b

class ThumbnailItemRequest(
    @field:b("size")
    val size: String,

    @field:b("format")
    val format: String = "jpg",
    @field:b("data")
    val data: MetadataDataRequest
)
