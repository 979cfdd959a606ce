package cloud.elnovik.treasure.data.models.storage.folder

import com.google.gson.annotations.SerializedName

/**
 * One page of a folder listing. offset and size locate the page within totalSize items.
 */
data class FolderResponse(
    /**
     * - Folder path
     */
    @SerializedName("path")
    val path: String,

    /**
     * - List of files/folders
     */
    @SerializedName("contents")
    val contents: List<FolderContentItemResponse>,

    /**
     * - folder page offset
     */
    @SerializedName("offset")
    val offset: Int,

    /**
     * - Page size
     */
    @SerializedName("size")
    val size: Int,

    /**
     * - Total elements in the given folder
     */
    @SerializedName("totalSize")
    val totalSize: Int,

    /**
     * - Parent folder id
     */
    @SerializedName("parentFolderUuid")
    val parentUuid: String?,

    /**
     * - the next page token
     */
    @SerializedName("nextPageToken")
    val nextPageToken: String?
) {
    companion object {
        /**
         * Not the same string as FolderKey.TABLE_NAME ("folder_keys").
         */
        const val TABLE_NAME = "folder_key"
    }
}
