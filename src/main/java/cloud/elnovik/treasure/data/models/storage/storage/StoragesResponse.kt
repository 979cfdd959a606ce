package cloud.elnovik.treasure.data.models.storage.storage

import com.google.gson.annotations.SerializedName

/**
 * Used as Data class for storage response
 *
 * @property storages Available storages.
 * @property shareUuid Storage share uuid.
 * @property trashUuid Storage trash uuid.
 * */
data class StoragesResponse(
    @SerializedName("storages")
    val storages: List<StorageResponse>,
    @SerializedName("shareFolderUuid")
    val shareUuid: String,
    @SerializedName("trashFolderUuid")
    val trashUuid: String,
)
