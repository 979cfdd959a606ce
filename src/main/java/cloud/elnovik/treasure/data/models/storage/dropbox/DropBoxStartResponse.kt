/*
 * Gson response shape that reads a single string from the session_id key.
 */
package cloud.elnovik.treasure.data.models.storage.dropbox

import com.google.gson.annotations.SerializedName

class DropBoxStartResponse(
    @SerializedName("session_id")
    val sessionId: String,
)
