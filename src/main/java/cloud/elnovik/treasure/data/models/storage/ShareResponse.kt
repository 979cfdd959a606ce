/*
 * Gson fills shareWith directly with domain ShareWithModel objects rather than a data-layer type,
 * alongside a notes string.
 */
package cloud.elnovik.treasure.data.models.storage

import cloud.elnovik.treasure.domain.model.storage.storage.ShareWithModel
import com.google.gson.annotations.SerializedName

data class ShareResponse(
    @SerializedName("shareWith") val shareWith: List<ShareWithModel>,
    @SerializedName("notes") val notes: String
)
