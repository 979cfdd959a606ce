package cloud.elnovik.treasure.data.models.storage.storage

import com.google.gson.annotations.SerializedName

/**
 * Used as Data class for storage
 *
 * @property uuid Id of the storage.
 * @property provider Storage provider name.
 * @property username Currently logged username.
 * @property rootUuid Root folder id of the current storage.
 * */
data class StorageResponse(
    @SerializedName("uuid")
    val uuid: String,
    @SerializedName("provider")
    val provider: String,
    @SerializedName("username")
    val username: String,
    @SerializedName("rootFolderUuid")
    val rootUuid: String,
)
