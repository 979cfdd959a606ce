/*
 * Defines the Room row for one download in the downloads table, covering the file's ids, storage,
 * name, size, MIME type, target uri and an ordinal-coded status, progress and operation type. Each
 * column takes its name from a companion constant, so annotations and query text can share the
 * same strings.
 */
package cloud.elnovik.treasure.data.models.storage.load

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The id starts null so Room's autoGenerate assigns it on insert; opType defaults to the DOWNLOAD
 * ordinal, 0, which LoadOpType.fromInt reads back.
 */
@Entity(tableName = DownloadEntity.TABLE_NAME)
data class DownloadEntity(
	@PrimaryKey(autoGenerate = true)
	@ColumnInfo(name = ID)
	var downloadId: Long? = null,

	@ColumnInfo(name = FILE_ID)
	val fileUuid: String,

	@ColumnInfo(name = EXTERNAL_FILE_ID)
	val externalFileId: String?,

	@ColumnInfo(name = STORAGE_ID)
	val storageUuid: String?,

	@ColumnInfo(name = IS_T_CLOUD)
	val isTcloud: Boolean,

	@ColumnInfo(name = PROVIDER)
	val provider: String?,

	@ColumnInfo(name = EFK)
	var efk: String?,

	@ColumnInfo(name = URI)
	var uri: String?,

	@ColumnInfo(name = FILE_NAME)
	val fileName: String,

	@ColumnInfo(name = FILE_SIZE)
	val fileSize: Long,

	@ColumnInfo(name = MIME_TYPE)
	var mimeType: String,

	@ColumnInfo(name = STATUS)
	val status: Int,

	@ColumnInfo(name = PROGRESS)
	val progress: Int = 0,

	@ColumnInfo(name = OP_TYPE)
	val opType: Int = LoadOpType.toInt(LoadOpType.DOWNLOAD),

	@ColumnInfo(name = OP_ID)
	val opId: Long? = 0
) {
	/**
	 * Renaming a value here renames a stored column, which Room treats as a schema change that
	 * needs a migration.
	 */
	companion object {
		const val TABLE_NAME = "downloads"

		const val ID = "id"

		const val EFK = "efk"
		const val FOLDER_URI = "folder_uri"
		const val FILE_ID = "file_uuid"
		const val EXTERNAL_FILE_ID = "ext_file_uuid"
		const val FILE_SIZE = "file_size"
		const val URI = "uri"
		const val FILE_NAME = "file_name"
		const val MIME_TYPE = "mime_type"
		const val STATUS = "status"
		const val PROGRESS = "progress"
		const val STORAGE_ID = "storage_id"
		const val PROVIDER = "provider"
		const val IS_T_CLOUD = "is_t_cloud"
		const val OP_TYPE = "operation_type"
		const val OP_ID = "opId"
	}
}
