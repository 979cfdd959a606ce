/*
 * Gson data class where mode, autorename and mute default to add, false and false, but
 * propertyGroups has no default and must be passed, even as null.
 */
package cloud.elnovik.treasure.data.models.storage.dropbox

import com.google.gson.annotations.SerializedName

data class DropBoxUploadArgsRequest(
    @SerializedName("path")
    val path: String,
    @SerializedName("mode")
    val mode: String = "add",
    @SerializedName("autorename")
    val autorename: Boolean = false,
    @SerializedName("mute")
    val mute: Boolean = false,
    @SerializedName("property_groups")
    val propertyGroups: List<DropBoxUploadPropertyRequest>?
)
