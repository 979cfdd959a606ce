/*
 * Gson object pairing a session id with a Long offset, nested as the cursor in both the append and
 * finish request bodies.
 */
package cloud.elnovik.treasure.data.models.storage.dropbox

import com.google.gson.annotations.SerializedName

class DropBoxAppendCursorRequest(
    @SerializedName("session_id")
    val sessionId: String,
    @SerializedName("offset")
    val offset: Long
)
