/*
 * Each row describes one copy or move of a file from an origin storage and folder to a destination
 * storage and folder. The row also holds its transfer progress, status and operation type. The
 * companion constants name the table and its columns, so the annotations and any queries built
 * from them share one spelling.
 */
package cloud.elnovik.treasure.data.models.storage.load

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = CpMvEntity.TABLE_NAME)
data class CpMvEntity(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = ID)
    var id: Long? = null,

    @ColumnInfo(name = IS_T_CLOUD)
    val isTcloud: Boolean = false,

    @ColumnInfo(name = FILE_NAME)
    val fileName: String,

    @ColumnInfo(name = FILE_SIZE)
    var fileSize: Long,

    @ColumnInfo(name = MIME_TYPE)
    var mimeType: String? = "*/*",

    @ColumnInfo(name = FILE_UUID)
    val fileUuid: String,

    @ColumnInfo(name = EXTERNAL_FILE_ID)
    val externalFileId: String?,

    @ColumnInfo(name = PROVIDER)
    val origProviderName: String?,

    @ColumnInfo(name = ORIG_STORAGE_UUID)
    val originStorageUuid: String,

    @ColumnInfo(name = ORIG_FOLDER_UUID)
    val originFolderUuid: String,

    @ColumnInfo(name = DEST_STORAGE_UUID)
    val destStorageUuid: String,

    @ColumnInfo(name = DEST_FOLDER_UUID)
    val destFolderUuid: String,

    @ColumnInfo(name = DEST_STORAGE_NAME)
    val destStorageName: String,

    @ColumnInfo(name = PROGRESS)
    val progress: Long = 0L,

    @ColumnInfo(name = STATUS)
    var status: Int,

    @ColumnInfo(name = OP_TYPE)
    val opType: Int,

    @ColumnInfo(name = IS_SECURE)
    val isSecure: Boolean = true,

    @ColumnInfo(name = EFK)
    var efk: String? = null,

    var uploadId: Long = -1L,

    var downloadId: Long = -1L,
) {
    companion object {
        /**
         * Changing any of these values renames a table or column, which needs a Room schema
         * migration for databases that already exist.
         */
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
