/*
 * Gson request body holding one ShareWithItemRequest per recipient, plus notes that default to an
 * empty string.
 */
package cloud.elnovik.treasure.data.models.storage

import com.google.gson.annotations.SerializedName

data class ShareWithRequest(
    @SerializedName("shareWith")
    val shareWith: List<ShareWithItemRequest>,
    @SerializedName("notes")
    val notes: String = ""
)
