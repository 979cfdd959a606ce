/*
 * Describes one upload as a Room row in the uploads table: the source uri, name, size and
 * modification time, the destination root folder and storage, and int-coded status, progress and
 * operation type. Column names come from the companion constants below.
 */
package cloud.elnovik.treasure.data.models.storage.load

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A null uploadId lets Room autoGenerate the key on insert; opType defaults to LoadOpType.UPLOAD's
 * ordinal, 1, so reordering that enum would change how existing rows decode.
 */
@Entity(tableName = UploadEntity.TABLE_NAME)
data class UploadEntity(
	@PrimaryKey(autoGenerate = true)
	@ColumnInfo(name = ID)
	var uploadId: Long? = null,
	@ColumnInfo(name = URI)
	val uri: String,
	@ColumnInfo(name = FILE_NAME)
	val fileName: String,
	@ColumnInfo(name = FILE_SIZE)
	var fileSize: Long,
	@ColumnInfo(name = MIME_TYPE)
	val mimeType: String,
	@ColumnInfo(name = LAST_MODIFIED)
	val lastModified: Long,
	@ColumnInfo(name = ROOT_FOLDER_UUID)
	val rootFolderUuid: String,
	@ColumnInfo(name = STORAGE_UUID)
	val storageUuid: String,
	@ColumnInfo(name = STORAGE_NAME)
	val storageName: String,
	@ColumnInfo(name = STATUS)
	val status: Int,
	@ColumnInfo(name = PROGRESS)
	val progress: Int = 0,
	@ColumnInfo(name = IS_SECURE)
	var isSecure: Boolean = false,
	@ColumnInfo(name = OP_TYPE)
	val opType: Int = LoadOpType.toInt(LoadOpType.UPLOAD),
	@ColumnInfo(name = OP_ID)
	val opId: Long? = 0,
	@ColumnInfo(name = RETRY_COUNT)
	val retryCount: Int? = 0
) {
	/**
	 * Changing any value here changes a column name in the schema; opId and retryCount are
	 * camelCase unlike the rest, so queries must use these exact strings.
	 */
	companion object {
		const val TABLE_NAME = "uploads"

		const val ID = "id"
		const val FILE_NAME = "file_name"
		const val FILE_SIZE = "file_size"
		const val LAST_MODIFIED = "last_modified"
		const val URI = "uri"
		const val MIME_TYPE = "mime_type"
		const val ROOT_FOLDER_UUID = "root_folder_uuid"
		const val STORAGE_UUID = "storage_uuid"
		const val STORAGE_NAME = "storage_name"
		const val STATUS = "status"
		const val PROGRESS = "progress"
		const val IS_SECURE = "is_secure"
		const val OP_TYPE = "operation_type"
		const val OP_ID = "opId"
		const val RETRY_COUNT = "retryCount"
	}
}
