/*
 * Holds the payload a websocket message can carry: storage, folder and file identifiers, item
 * listings, and source and destination pairs for copies and moves. It converts to and from JSON
 * with Gson. Every field is optional, so one class serves many kinds of payload and only the
 * fields an action needs are filled.
 */
package cloud.elnovik.treasure.data.models.websocket

import cloud.elnovik.treasure.data.models.storage.folder.FolderContentItemResponse

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor that Gson can use.
 * JSON lacking a list key then keeps an empty list instead of null.
 */
data class TreasureWSData(
    @SerializedName("storageUuid") val storageUuid: String? = null,
    @SerializedName("folderUuid") val folderUuid: String? = null,
    @SerializedName("parentUuid") val parentUuid: String? = null,
    @SerializedName("file") var file: FolderContentItemResponse? = null,
    @SerializedName("folder") var folder: FolderContentItemResponse? = null,
    @SerializedName("files") var files: List<FolderContentItemResponse>? = arrayListOf(),
    @SerializedName("folders") var folders: List<FolderContentItemResponse>? = arrayListOf(),
    @SerializedName("srcStorageUuid") var srcStorageUuid: String? = null,
    @SerializedName("srcFileUuid") var srcFileUuid: String? = null,
    @SerializedName("destStorageUuid") var destStorageUuid: String? = null,
    @SerializedName("destFolderUuid") var destFolderUuid: String? = null,
    @SerializedName("destFile") var destFile: FolderContentItemResponse? = null,
    @SerializedName("srcFileUuids") var srcFileUuids: List<String>? = arrayListOf(),
    @SerializedName("fileUuid") var fileUuid: String? = null,
    @SerializedName("uuid") var uuid: String? = null,
    @SerializedName("trashUuid") var trashUuid: String? = null,
    @SerializedName("fileUuids") var fileUuids: List<String>? = arrayListOf(),
) {
    /**
     * Gson omits null fields by default, so a payload with only folderUuid set writes that key
     * plus the default lists as [].
     */
    fun toJsonString(): String {
        return Gson().toJson(this)
    }

    companion object {

        fun fromJson(jsonString: String): TreasureWSData {
            return Gson().fromJson(jsonString, TreasureWSData::class.java)
        }
    }
}
