/*
 * Defines a Room table row that links a local file UUID to a remote file id, and records the file
 * name and sync date for that pair.
 */
package cloud.elnovik.treasure.data.models.storage.sync

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The unique composite index rejects a second row with the same local UUID and remote id pair,
 * though either value alone may repeat across rows.
 */
@Entity(
    tableName = SyncEntity.TABLE_NAME,
    indices = [Index(value = [SyncEntity.FILE_LOCAL_UUID, SyncEntity.TREASURE_FILE_ID], unique = true)]
)
/**
 * id stays null until insertion, when Room's autoGenerate assigns the key.
 */
class SyncEntity (

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = SyncEntity.ID)
    var id: Long? = null,

    @ColumnInfo(name = SyncEntity.FILE_LOCAL_UUID)
    var fileLocalUuid: String,

    @ColumnInfo(name = SyncEntity.TREASURE_FILE_ID)
    var treasureFileId: String,

    @ColumnInfo(name = SyncEntity.FILE_NAME)
    val fileName: String,

    @ColumnInfo(name = SYNC_DATE)
    val syncDate: Long) {

    /**
     * The names are compile-time constants so the annotations and index above can reference them.
     */
    companion object {
        const val TABLE_NAME = "sync_files"
        const val ID = "id"
        const val FILE_LOCAL_UUID = "file_local_uuid"
        const val TREASURE_FILE_ID = "treasure_file_id"
        const val FILE_NAME = "file_name"
        const val SYNC_DATE = "sync_date"
    }
}
