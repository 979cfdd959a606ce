/*
 * Gson request body that nests a list of BoxPartRequest entries and one BoxAttributesRequest under
 * parts and attributes.
 */
package cloud.elnovik.treasure.data.models.storage.box

import com.google.gson.annotations.SerializedName

class BoxCommitRequest(
    @SerializedName("parts")
    val parts: List<BoxPartRequest>,
    @SerializedName("attributes")
    val attributes: BoxAttributesRequest
)
