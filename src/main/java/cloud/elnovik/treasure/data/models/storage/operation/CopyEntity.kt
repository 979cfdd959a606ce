/*
 * Room entity storing one queued copy operation: the destination storage, folder and name, a
 * status and an operation type as ints, plus file references and a navigation path kept as JSON
 * strings. Callers serialize with the companion's fileRefsToJson and navPathToJson before building
 * a row, and fileReferences and navigationPath parse those strings back with Gson. The companion's
 * column-name constants feed the ColumnInfo annotations so queries can use the same names.
 */
package cloud.elnovik.treasure.data.models.storage.operation

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import cloud.elnovik.treasure.domain.model.storage.storage.NavigationPath
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * id stays null until the row is inserted, and Room then generates the primary key.
 */
@Entity(tableName = CopyEntity.TABLE_NAME)
data class CopyEntity(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = ID)
    var id: Long? = null,

    @ColumnInfo(name = DEST_STORAGE_UUID)
    val destStorageUuid: String,

    @ColumnInfo(name = DEST_FOLDER_UUID)
    val destFolderUuid: String,

    @ColumnInfo(name = DEST_STORAGE_NAME)
    val destStorageName: String,

    @ColumnInfo(name = FILE_REFS)
    val fileRefs: String,

    @ColumnInfo(name = STATUS)
    var status: Int,

    @ColumnInfo(name = NAV_PATH)
    var navPathJson: String,

    @ColumnInfo(name = OP_TYPE)
    var opType: Int
) {
    companion object {
        const val TABLE_NAME = "copy"

        const val ID = "id"
        const val DEST_STORAGE_UUID = "dest_storage_uuid"
        const val DEST_FOLDER_UUID = "dest_folder_uuid"
        const val DEST_STORAGE_NAME = "dest_storage_name"
        const val FILE_REFS = "file_references"
        const val STATUS = "status"
        const val NAV_PATH = "nav_path"
        const val OP_TYPE = "op_type"
        const val MIME_TYPE = "mime_type"

        fun fileRefsToJson(fileRefs: List<OperationFileRef>): String =
            Gson().toJson(fileRefs)

        fun navPathToJson(navigationPath: NavigationPath): String =
            Gson().toJson(navigationPath)
    }

    fun fileReferences(): List<OperationFileRef> =
        fileRefs?.let {
            // The TypeToken keeps the generic element type, so Gson builds OperationFileRef
            // objects rather than untyped maps.
            val listType = object : TypeToken<List<OperationFileRef>>() {}.type
            Gson().fromJson<List<OperationFileRef>>(it, listType)
        } ?: emptyList()

    fun navigationPath(): NavigationPath {
        return Gson().fromJson<NavigationPath>(navPathJson, NavigationPath::class.java)
    }
}
