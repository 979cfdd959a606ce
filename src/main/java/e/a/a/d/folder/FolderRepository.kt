/*
 * Keeps pages of folder listings in a Room cache. saveContents writes a key row plus item rows for
 * one folder, sort, offset and user, and loadCachedContents reads them back with hand-written
 * cursor queries. Both build the key id from the same inputs, so a page saved by one is found by
 * the other. getFolderContent and getFavoriteContent wrap the per-listing tasks in
 * Single.fromCallable, so nothing runs until subscription. The tasks and mappers call the
 * companion functions directly and pass the repository to reach its DataManager.
 */
package e.a.a.d.folder

import android.database.Cursor
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import app.crypto.DataManager
import app.cloud.storage.contract.InsertFolderKey
import app.cloud.storage.contract.FolderDaoImpl
import app.cloud.storage.contract.json.StringMapType
import app.mapping.FolderContentMapper
import cloud.elnovik.treasure.data.models.storage.folder.FolderContentEntity
import cloud.elnovik.treasure.data.models.storage.folder.FolderContentItemResponse
import cloud.elnovik.treasure.data.models.storage.folder.FolderKey
import cloud.elnovik.treasure.data.models.storage.folder.PublicSharing
import com.google.gson.Gson
import io.reactivex.Single
import io.reactivex.Completable

/**
 * Holds the DataManager whose user email, DAO, token and REST service the tasks and companion
 * functions use.
 */
class FolderRepository(val dataManager: DataManager) {

    companion object {
        /**
         * Stores one fetched page. It builds the key from folder, user email, sort and offset,
         * inserts that key, then saves every item tagged with the key id and offset, blocking on
         * the insert. A null user email throws NullPointerException, and a folderDao that is not a
         * FolderDaoImpl throws ClassCastException.
         */
        fun saveContents(
            repository: FolderRepository,
            data: List<FolderContentItemResponse>,
            folderUuid: String,
            sort: Map<String, String>,
            offset: Int,
            cacheType: String
        ) {
            val owner = repository.dataManager.userEmail!!
            // These are the same inputs loadCachedContents uses, so both reach the same id;
            // cacheType is stored in the key but is not passed to generateId.
            val fid = FolderKey.generateId(folderUuid, owner, sort, offset)
            val folderKey = FolderKey(fid, folderUuid, cacheType, sort, offset, owner)

            // Each item becomes an entity that points at the key through folderKeyId and carries
            // the page offset, which loadCachedContents reads back from the offset column.
            val folderContentes = data.map { it.toEntity().apply { folderKeyId = fid; this.offset = offset } }

            val folderDao = repository.dataManager.folderDao as FolderDaoImpl
            // InsertFolderKey stores this key before the new rows are saved.
            Completable.fromCallable(InsertFolderKey(folderDao, folderKey)).blockingAwait()
            repository.dataManager.saveFolderContents(folderContentes)
        }

        // Returns the stored page only when it was cached for the same offset and is not empty
        fun loadCachedContents(
            repository: FolderRepository,
            folderUuid: String,
            sort: Map<String, String>,
            offset: Int
        ): Single<List<FolderContentItemResponse>>? {
            // The id is built as in saveContents, so a page saved by this user for folder X, sort
            // S and offset 40 is found only with the same X, S and 40.
            val fid = FolderKey.generateId(folderUuid, repository.dataManager.userEmail!!, sort, offset)
            val folderDao = repository.dataManager.folderDao
            val owner = repository.dataManager.userEmail!!
            val keyDao = folderDao as FolderDaoImpl
            // Pooled Room query with two bind slots. Bindings are 1-based, so slot 1 is the key id
            // and slot 2 the owner.
            val keyQuery = RoomSQLiteQuery.acquire("SELECT * FROM folder_keys WHERE keyId = ? AND owner = ?", 2)
            keyQuery.bindString(1, fid)
            keyQuery.bindString(2, owner)
            keyDao.database.assertNotSuspendingTransaction()
            val keyCursor: Cursor = query(keyDao.database, keyQuery, false, null)
            // The finally block closes the cursor and returns the query to Room's pool even when
            // getColumnIndexOrThrow throws IllegalArgumentException for a missing column.
            val folderKey: FolderKey? = try {
                val keyIdIndex = getColumnIndexOrThrow(keyCursor, "keyId")
                val folderUuidIndex = getColumnIndexOrThrow(keyCursor, "folder_uuid")
                val cacheTypeIndex = getColumnIndexOrThrow(keyCursor, "cacheType")
                val sortIndex = getColumnIndexOrThrow(keyCursor, "sort")
                val pageOffsetIndex = getColumnIndexOrThrow(keyCursor, "pageOffset")
                val ownerIndex = getColumnIndexOrThrow(keyCursor, "owner")
                // Only the first matching row is read. With no row the key is null, and the method
                // ends up returning null.
                if (keyCursor.moveToFirst()) {
                    val keyId = keyCursor.getString(keyIdIndex)
                    val keyFolderUuid = keyCursor.getString(folderUuidIndex)
                    val cacheType = keyCursor.getString(cacheTypeIndex)
                    val sortJson = keyCursor.getString(sortIndex)
                    val sortType = StringMapType().type
                    // Sort is stored as JSON text and turned back into a string map through Gson
                    // and StringMapType's type token.
                    val storedSort: Map<String, String> = Gson().fromJson(sortJson, sortType)
                    val pageOffset = keyCursor.getInt(pageOffsetIndex)
                    val keyOwner = keyCursor.getString(ownerIndex)
                    FolderKey(keyId, keyFolderUuid, cacheType, storedSort, pageOffset, keyOwner)
                } else {
                    null
                }
            } finally {
                keyCursor.close()
                keyQuery.release()
            }

            // The content query runs only when a key row exists; otherwise cachedContentes stays
            // null.
            val cachedContentes: ArrayList<FolderContentEntity>? = if (folderKey != null) {
                val keyId = folderKey.id()
                val contentDao = repository.dataManager.folderDao as FolderDaoImpl
                val contentQuery = RoomSQLiteQuery.acquire("SELECT * FROM folder_content WHERE folderKeyId = ?", 1)
                // A null id is bound as SQL NULL. Since folderKeyId = NULL matches no row in SQL,
                // the list comes back empty and no cached page is returned.
                if (keyId == null) {
                    contentQuery.bindNull(1)
                } else {
                    contentQuery.bindString(1, keyId)
                }
                contentDao.database.assertNotSuspendingTransaction()
                val contentCursor: Cursor = query(contentDao.database, contentQuery, false, null)
                // As with the key query, finally closes the cursor and releases the query whether
                // reading succeeds or throws.
                try {
                    // Column indexes are resolved by name once before the loop, so a missing
                    // column fails here rather than partway through the rows.
                    val offsetIndex = getColumnIndexOrThrow(contentCursor, "offset")
                    val uuidIndex = getColumnIndexOrThrow(contentCursor, "uuid")
                    val externalFileIdIndex = getColumnIndexOrThrow(contentCursor, "externalFileId")
                    val nameIndex = getColumnIndexOrThrow(contentCursor, "name")
                    val lastModifiedIndex = getColumnIndexOrThrow(contentCursor, "lastModified")
                    val sizeIndex = getColumnIndexOrThrow(contentCursor, "size")
                    val sharedIndex = getColumnIndexOrThrow(contentCursor, "shared")
                    val favoriteIndex = getColumnIndexOrThrow(contentCursor, "favorite")
                    val trashedIndex = getColumnIndexOrThrow(contentCursor, "trashed")
                    val fileTypeIndex = getColumnIndexOrThrow(contentCursor, "fileType")
                    val storageUuidIndex = getColumnIndexOrThrow(contentCursor, "storageUuid")
                    val parentUuidIndex = getColumnIndexOrThrow(contentCursor, "parentUuid")
                    val mimeTypeIndex = getColumnIndexOrThrow(contentCursor, "mimeType")
                    val sharedWithIndex = getColumnIndexOrThrow(contentCursor, "sharedWith")
                    val efkIndex = getColumnIndexOrThrow(contentCursor, "efk")
                    val creationDateIndex = getColumnIndexOrThrow(contentCursor, "creationDate")
                    val deletedAtIndex = getColumnIndexOrThrow(contentCursor, "deletedAt")
                    val restorableIndex = getColumnIndexOrThrow(contentCursor, "restorable")
                    val providerTypeIndex = getColumnIndexOrThrow(contentCursor, "providerType")
                    val sharerEmailIndex = getColumnIndexOrThrow(contentCursor, "sharerEmail")
                    val folderKeyIdIndex = getColumnIndexOrThrow(contentCursor, "folderKeyId")
                    val hashIndex = getColumnIndexOrThrow(contentCursor, "hash")
                    val enabledIndex = getColumnIndexOrThrow(contentCursor, "enabled")
                    // Capacity is preset to the row count because every row becomes one entity.
                    val contents = ArrayList<FolderContentEntity>(contentCursor.count)
                    while (contentCursor.moveToNext()) {
                        val itemOffset = contentCursor.getInt(offsetIndex)
                        val uuid = contentCursor.getString(uuidIndex)
                        val externalFileId = contentCursor.getString(externalFileIdIndex)
                        val name = contentCursor.getString(nameIndex)
                        val lastModified = contentCursor.getString(lastModifiedIndex)
                        val size = contentCursor.getLong(sizeIndex)
                        // Flags are read as integers, where any nonzero value is true.
                        val shared = contentCursor.getInt(sharedIndex) != 0
                        val favorite = contentCursor.getInt(favoriteIndex) != 0
                        val trashed = contentCursor.getInt(trashedIndex) != 0
                        val fileType = contentCursor.getString(fileTypeIndex)
                        val storageUuid = contentCursor.getString(storageUuidIndex)
                        val parentUuid = contentCursor.getString(parentUuidIndex)
                        val mimeType = contentCursor.getString(mimeTypeIndex)
                        val sharedWithJson = contentCursor.getString(sharedWithIndex)
                        // sharedWith is kept as a string column and parsed back into a list by the
                        // DAO's jsonListParser.
                        val sharedWith = contentDao.jsonListParser.parseStringList(sharedWithJson)
                        val efk = contentCursor.getString(efkIndex)
                        val creationDate = contentCursor.getString(creationDateIndex)
                        val deletedAt = contentCursor.getString(deletedAtIndex)
                        // restorable has three states: NULL stays null, 0 becomes false, and any
                        // other value, such as 1, becomes true.
                        val restorableValue: Int? = if (contentCursor.isNull(restorableIndex)) {
                            null
                        } else {
                            contentCursor.getInt(restorableIndex)
                        }
                        val restorable: Boolean? = if (restorableValue == null) {
                            null
                        } else {
                            restorableValue != 0
                        }
                        val providerType = contentCursor.getString(providerTypeIndex)
                        val sharerEmail = contentCursor.getString(sharerEmailIndex)
                        val folderKeyId = contentCursor.getString(folderKeyIdIndex)
                        val hash = contentCursor.getString(hashIndex)
                        // A NULL enabled column means the item gets no PublicSharing. Otherwise 0
                        // gives PublicSharing(false) and any nonzero value PublicSharing(true).
                        val publicSharing: PublicSharing? = if (!contentCursor.isNull(enabledIndex)) {
                            PublicSharing(contentCursor.getInt(enabledIndex) != 0)
                        } else {
                            null
                        }
                        // Arguments are positional and must follow FolderContentEntity's
                        // constructor order; swapping two adjacent String arguments would still
                        // compile but put values in the wrong fields.
                        contents.add(
                            FolderContentEntity(
                                itemOffset, uuid, externalFileId, name, lastModified, size, shared, favorite, trashed, fileType,
                                storageUuid, parentUuid, mimeType, sharedWith, efk, creationDate, deletedAt, restorable, providerType, sharerEmail,
                                publicSharing, folderKeyId, hash
                            )
                        )
                    }
                    contents
                } finally {
                    contentCursor.close()
                    contentQuery.release()
                }
            } else null

            // Returning null makes the tasks fetch from the server. For example, a key found with
            // pageOffset 40 for a request at offset 40 but with no rows still yields null, so an
            // empty cached page is never served.
            return if (folderKey != null && folderKey.pageOffset == offset && cachedContentes != null && cachedContentes.isNotEmpty()) {
                // Entities are converted back with toResponse, so callers get the same item type
                // as on the network path.
                Single.just(cachedContentes.map { it.toResponse() })
            } else null
        }
    }

    private val folderContentMapper by lazy { FolderContentMapper() }

    /** One page of a folder of a storage, from the cache or else fetched (and cached) by FolderContentTask. */
    fun getFolderContent(storageUuid: String, folderUuid: String, offset: Int, limit: Int, sort: Map<String, String>,
                         sync: Boolean, onlyDir: Boolean): Single<List<FolderContentItemResponse>> =
        Single.fromCallable(FolderContentTask(this, folderUuid, sort, offset, storageUuid, limit, sync, onlyDir))

    /** One page of the favourites, from the cache or else fetched (and cached) by FavoritesTask. */
    fun getFavoriteContent(sort: Map<String, String>, offset: Int, limit: Int): Single<List<FolderContentItemResponse>> =
        Single.fromCallable(FavoritesTask(this, sort, offset, limit))

}
