/*
 * Room entity mapping each row of the sync_folders table to a folder path and an isRequired flag,
 * with column names kept as companion constants.
 */
package cloud.elnovik.treasure.data.models.storage

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * id stays null until the row is inserted so autoGenerate picks the key; folderPath and isRequired
 * are fixed at construction.
 */
@Entity(tableName = SyncFolderEntity.TABLE_NAME)
class SyncFolderEntity (
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = ID) var id: Long? = null,
    @ColumnInfo(name = FOLDER_PATH) val folderPath: String,
    @ColumnInfo(name = IS_REQUIRED) val isRequired: Boolean,
) {
    companion object {
        const val TABLE_NAME = "sync_folders"
        const val ID = "id"
        const val FOLDER_PATH = "folder_path"
        const val IS_REQUIRED = "is_required"
    }
}
