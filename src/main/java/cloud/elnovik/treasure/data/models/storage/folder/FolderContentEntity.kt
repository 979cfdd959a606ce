/*
 * Room row for one item of a folder listing, turned into the API-facing FolderContentItemResponse
 * by toResponse. Because the key pairs uuid with folderKeyId, the same item uuid can be stored
 * once per folderKeyId, for example as two rows under two different folder keys. offset,
 * folderKeyId and hash are var, so they can be changed after construction; toResponse passes hash
 * on but drops offset and folderKeyId. The companion constants feed the Entity and ColumnInfo
 * annotations, so table and column names come from one place.
 */
package cloud.elnovik.treasure.data.models.storage.folder

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity

/**
 * Row of table "folder_content", keyed by uuid and folderKeyId. sharedWith is stored as Gson JSON
 * text; of publicSharing only its enabled flag is stored, in the enabled column.
 */
@Entity(tableName = FolderContentEntity.TABLE_NAME, primaryKeys = [FolderContentEntity.UUID, FolderContentEntity.FOLDER_KEY_ID])
data class FolderContentEntity (
    var offset : Int = 0,
                             val  uuid: String,
                             val  externalFileId : String?,
                             val name : String = "",
                             val lastModified : String = "",
                             val size : Long = 0L,
                             val shared : Boolean =false,
                             val favorite : Boolean = false,
                             val trashed: Boolean = false,
                             val fileType : String = "",
                             val storageUuid : String?,
                             val parentUuid : String?,
                             val mimeType : String?,
                             val sharedWith : ArrayList<String>?,
                             val efk: String?,
                             val creationDate : String = "",
                             val deletedAt : String?,
                             val restorable : Boolean?,
                             val providerType : String?,
                             val sharerEmail : String?,
                             @Embedded val publicSharing : PublicSharing?,
                             @ColumnInfo(name = FOLDER_KEY_ID) var folderKeyId : String = "",
                             var hash:String = "") {

    /**
     * Passes values by position, so it relies on FolderContentItemResponse declaring its
     * parameters in this same order; many are Strings, so a mismatch would still compile.
     */
    fun toResponse() = FolderContentItemResponse(
                             uuid,
                             externalFileId,
                             name,
                             lastModified,
                             size,
                             shared,
                             favorite,
                             trashed,
                             fileType,
                             storageUuid,
                             parentUuid,
                             mimeType,
                             sharedWith,
                             efk,
                             creationDate,
                             deletedAt,
                             restorable,
                             providerType,
                             sharerEmail,
                             publicSharing,
                             hash)


    companion object {
        const val TABLE_NAME = "folder_content"
        // Used both as the ColumnInfo name and in primaryKeys, which keeps the key pointing at the
        // real column.
        const val FOLDER_KEY_ID = "folderKeyId"
        // Must equal the uuid property's name, since that property has no ColumnInfo and
        // primaryKeys lists column names.
        const val UUID = "uuid"
        const val PROVIDER_TYPE = "providerType"
    }
}
