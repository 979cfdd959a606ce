package cloud.elnovik.treasure.data.models.storage.load

/**
 * A fresh instance has a null id, and -1 in uploadId and downloadId, until those values are
 * assigned.
 */
data class CpMvEntity(
    var id: Long? = null,

    val isTcloud: Boolean = false,

    val fileName: String,

    var fileSize: Long,

    var mimeType: String? = "*/*",

    val fileUuid: String,

    val externalFileId: String?,

    val origProviderName: String?,

    val originStorageUuid: String,

    val originFolderUuid: String,

    val destStorageUuid: String,

    val destFolderUuid: String,

    val destStorageName: String,

    val progress: Long = 0L,

    var status: Int,

    val opType: Int,

    val isSecure: Boolean = true,

    var efk: String? = null,

    var uploadId: Long = -1L,

    var downloadId: Long = -1L,
) {
    /**
     * Column names for copy_and_move. Some differ from the property names: externalFileId is
     * stored as ext_file_uuid and origProviderName as provider.
     */
    companion object {
        const val TABLE_NAME = "copy_and_move"
        const val ID = "id"
        const val EFK = "efk"
        const val IS_T_CLOUD = "is_t_cloud"
        const val FILE_NAME = "file_name"
        const val FILE_SIZE = "file_size"
        const val MIME_TYPE = "mime_type"
        const val FILE_UUID = "file_uuid"
        const val EXTERNAL_FILE_ID = "ext_file_uuid"
        const val PROVIDER = "provider"
        const val ORIG_STORAGE_UUID = "orig_storage_uuid"
        const val ORIG_FOLDER_UUID = "orig_folder_uuid"
        const val DEST_STORAGE_UUID = "dest_storage_uuid"
        const val DEST_FOLDER_UUID = "dest_folder_uuid"
        const val DEST_STORAGE_NAME = "dest_storage_name"
        const val PROGRESS = "progress"
        const val STATUS = "status"
        const val OP_TYPE = "operation_type"
        const val IS_SECURE = "is_secure"
    }
}
