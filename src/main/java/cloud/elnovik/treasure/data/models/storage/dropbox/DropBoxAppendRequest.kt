/*
 * Gson request body wrapping a cursor, where close is serialized as false unless the caller passes
 * true.
 */
package cloud.elnovik.treasure.data.models.storage.dropbox

import com.google.gson.annotations.SerializedName

class DropBoxAppendRequest(
    @SerializedName("cursor")
    val cursor: DropBoxAppendCursorRequest,
    @SerializedName("close")
    val close: Boolean = false
)
