/*
 * Gson commit body nested in DropBoxUploadFinishRequest. Unlike DropBoxUploadArgsRequest,
 * autorename defaults to true here, while mode defaults to add and mute and strict_conflict
 * default to false.
 */
package cloud.elnovik.treasure.data.models.storage.dropbox

import com.google.gson.annotations.SerializedName

class DropBoxUploadCommitRequest(
    @SerializedName("path")
    val path: String,
    @SerializedName("property_groups")
    val propertyGroups: List<DropBoxUploadPropertyRequest>?,
    @SerializedName("mode")
    val mode: String = "add",
    @SerializedName("autorename")
    val autorename: Boolean = true,
    @SerializedName("mute")
    val mute: Boolean = false,
    @SerializedName("strict_conflict")
    val strictConflict: Boolean = false
)
