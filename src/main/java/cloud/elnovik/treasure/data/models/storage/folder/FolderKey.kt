/*
 * Describes one cached folder listing as a Room row, keyed by an id string built from folder uuid,
 * owner email, sort map and page offset, so each sort and page of a folder gets its own row.
 */
package cloud.elnovik.treasure.data.models.storage.folder

import androidx.room.ColumnInfo
import androidx.room.Entity
import com.google.gson.Gson

@Entity(tableName = FolderKey.TABLE_NAME, primaryKeys = [FolderKey.FOLDER_ID, FolderKey.FOLDER_OWNER])
data class FolderKey(
    var keyId: String,

    @ColumnInfo(name = FOLDER_UUID)
    val folderUuid: String,

    val cacheType: String?,

    // Stored as Gson JSON text.
    val sort: Map<String, String> = emptyMap(),

    val pageOffset: Int = 0,

    val owner: String
) {
    /**
     * Derives the id from the other fields and never reads keyId.
     */
    fun id(): String = folderKeyId(this)

    companion object {
        const val TABLE_NAME = "folder_keys"

        const val FOLDER_ID = "keyId"
        const val FOLDER_UUID = "folder_uuid"
        const val FOLDER_OWNER = "owner"

        const val FOLDER_TAG = "FOLDER"
        const val RECENT_FOLDER_TAG = "RECENT"
        const val SHARES_FOLDER_TAG = "SHARES"
        const val TRASH_FOLDER_TAG = "TRASH"
        const val FAVORITES_FOLDER_TAG = "FAVORITES"
        const val PUB_SHARES_FOLDER_TAG = "PUB_SHARES"

        fun generateId(
            folderUuid: String,
            email: String,
            sort: Map<String, String>,
            pageOffset: Int
        ): String {
            // The same sort entries in a different map order produce different JSON and so a
            // different id.
            val sortJson = Gson().toJson(sort)
            return "$folderUuid-$email-$sortJson-$pageOffset"
        }

        fun folderKeyId(folderKey: FolderKey): String =
            folderKey.let {
                generateId(
                    it.folderUuid,
                    it.owner,
                    it.sort,
                    it.pageOffset
                )
            }
    }
}
