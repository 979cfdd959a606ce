/*
 * Gson request body with a single flag, close, which defaults to false.
 */
package cloud.elnovik.treasure.data.models.storage.dropbox

import com.google.gson.annotations.SerializedName

class DropBoxUploadStartRequest(
    @SerializedName("close")
    val close: Boolean = false,
)
