/*
 * Pairs file items with one notes string, which Kotlin callers may omit to use its default.
 */
package cloud.elnovik.treasure.data.models.storage

import com.google.gson.annotations.SerializedName

data class MultiFileShareRequest(
    @SerializedName("filesList")
    val filesList: List<MutliFileItemRequest>,
    @SerializedName("notes")
    val notes: String = "",
)
