/*
 * Gson request body wrapping one non-null metadata string under the metadata key.
 */
package cloud.elnovik.treasure.data.models.media

import com.google.gson.annotations.SerializedName as b

class MetadataEncodedRequest(
    @field:b("metadata")
    val metadata: String
)
