/*
 * Gson body pairing a format label with its ciphertext-and-iv data payload.
 */
package cloud.elnovik.treasure.data.models.media

import com.google.gson.annotations.SerializedName as b

class TagsRequest(
    @field:b("format")
    val format: String,

    @field:b("data")
    val data: MetadataDataRequest
)
