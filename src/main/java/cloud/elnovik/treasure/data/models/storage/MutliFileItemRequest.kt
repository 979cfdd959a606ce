/*
 * One file entry, nested in MultiFileShareRequest: a uuid and its list of ShareWithItemRequest
 * sharees.
 */
package cloud.elnovik.treasure.data.models.storage

import com.google.gson.annotations.SerializedName

data class MutliFileItemRequest(
    @SerializedName("uuid")
    val uuid: String,
    @SerializedName("sharees")
    val sharees: List<ShareWithItemRequest>,
)
