package cloud.elnovik.treasure.data.models.storage.folder

import com.google.gson.annotations.SerializedName

data class FolderContentItemResponse(
    /**
     * - File/folder uuid
     */
    @SerializedName("uuid")
    val uuid: String?,

    /**
     * - File/folder external uuid
     */
    @SerializedName("externalFileId")
    val externalFileId: String?,

    /**
     * - File/folder name
     */
    @SerializedName("name")
    val name: String,

    /**
     * - Last modified Date
     */
    @SerializedName("lastModified")
    val lastModified: String,

    /**
     * - File size
     */
    @SerializedName("size")
    val size: Long,

    /**
     * - If folder/file has been shared
     */
    @SerializedName("shared")
    val shared: Boolean,

    /**
     * - Whether the file is favorite or not
     */
    @SerializedName("favorite")
    val favorite: Boolean,

    /**
     * - Whether the file/folder has been trashed
     */
    @SerializedName("trashed")
    val trashed: Boolean,

    /**
     * - File type FOLDER, FILE, ...
     */
    @SerializedName("fileType")
    val fileType: String,

    /**
     * - Storage id in which the file is located
     */
    @SerializedName("storageUuid")
    val storageUuid: String?,

    /**
     * - Parent folder id in which the file is located
     */
    @SerializedName("parentUuid")
    val parentUuid: String?,

    /**
     * - File mime type
     */
    @SerializedName("mimeType")
    val mimeType: String?,

    /**
     * - List of shared emails
     */
    @SerializedName("shareWith")
    val sharedWith: ArrayList<String>?,

    @SerializedName("efk")
    val efk: String?,

    /**
     * - File/folder creation date
     */
    @SerializedName("creationDate")
    val creationDate: String,

    /**
     * - File/folder deletion date
     */
    @SerializedName("deletedAt")
    val deletedAt: String?,

    @SerializedName("restorable")
    val restorable: Boolean?,

    /**
     * - Folder/file provider type
     */
    @SerializedName("providerType")
    val providerType: String?,

    /**
     * - Sharer's email
     */
    @SerializedName("sharerEmail")
    val sharerEmail: String?,

    /**
     * - Public share info
     */
    @SerializedName("publicSharing")
    val publicSharing: PublicSharing?,

    /**
     * - File hash
     */
    @SerializedName("hash")
    val hash: String?
) {
    /**
     * Every nullable field gets a fixed default: empty string for text, an empty list for
     * sharedWith, false for restorable, and PublicSharing(false) for publicSharing. Non-null
     * fields are copied unchanged. The entity therefore cannot tell a missing uuid from an empty
     * one, since both become "".
     */
    fun toEntity(): FolderContentEntity {
        return FolderContentEntity(
            uuid = uuid.orEmpty(),
            externalFileId = externalFileId.orEmpty(),
            name = name,
            lastModified = lastModified,
            size = size,
            shared = shared,
            favorite = favorite,
            trashed = trashed,
            fileType = fileType,
            storageUuid = storageUuid.orEmpty(),
            parentUuid = parentUuid.orEmpty(),
            mimeType = mimeType.orEmpty(),
            sharedWith = sharedWith ?: arrayListOf(),
            efk = efk.orEmpty(),
            creationDate = creationDate,
            deletedAt = deletedAt.orEmpty(),
            restorable = restorable ?: false,
            providerType = providerType.orEmpty(),
            sharerEmail = sharerEmail.orEmpty(),
            publicSharing = publicSharing ?: PublicSharing(false),
            hash = hash.orEmpty()
        )
    }
}
