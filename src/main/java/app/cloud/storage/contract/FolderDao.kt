package app.cloud.storage.contract

import androidx.room.Dao
import cloud.elnovik.treasure.data.models.storage.folder.FolderContentEntity

/**
 * The folder listing cache (folder_content, folder_keys). Its deletes run through the Delete*
 * callables of this package.
 */
@Dao
interface FolderDao {
    fun insertContents(contents: List<FolderContentEntity>)
    fun update(content: FolderContentEntity)
    fun updateName(name: String, uuid: String)
    fun updateFavorite(favorite: Int, uuid: String)
    fun updatePublicSharing(enabled: Int, uuid: String)
}
