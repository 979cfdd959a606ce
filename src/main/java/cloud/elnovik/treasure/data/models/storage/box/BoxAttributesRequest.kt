/*
 * Gson request body carrying one string, serialized under the key content_modified_at.
 */
package cloud.elnovik.treasure.data.models.storage.box

import com.google.gson.annotations.SerializedName

class BoxAttributesRequest(
    @SerializedName("content_modified_at")
    val contentModifiedAt: String
)
