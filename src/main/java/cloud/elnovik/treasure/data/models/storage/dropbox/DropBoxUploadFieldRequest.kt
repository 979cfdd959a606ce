/*
 * Gson name and value pair in which name defaults to tcloudFile when the caller omits it.
 */
package cloud.elnovik.treasure.data.models.storage.dropbox

import com.google.gson.annotations.SerializedName

data class DropBoxUploadFieldRequest(
    @SerializedName("name")
    val name: String = "tcloudFile",
    @SerializedName("value")
    val value: String
)
