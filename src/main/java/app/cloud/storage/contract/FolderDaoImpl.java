/*
 * Persists folder listings in two Room tables over one RoomDatabase: folder_content holds entries,
 * and folder_keys holds rows with a folder, cache type, sort, page offset and owner. The
 * constructor builds every insert, update and delete adapter and each shared SQL statement up
 * front. The public methods here and the Callable classes in this package read these public fields
 * and run them. Each write runs in its own transaction that is ended on every path and marked
 * successful only when execution returns, so a throw during execution rolls that write back.
 */
package app.cloud.storage.contract;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;


import cloud.elnovik.treasure.data.models.storage.folder.FolderContentEntity;
import cloud.elnovik.treasure.data.models.storage.folder.FolderKey;
import cloud.elnovik.treasure.data.models.storage.folder.PublicSharing;

import app.cloud.storage.contract.json.JsonListParser;

import com.google.gson.Gson;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;


/**
 * Fields are public so the Callable classes in this package can reach the database, adapters and
 * statements directly through a reference to one instance.
 */
public final class FolderDaoImpl implements FolderDao {
    /**
     * Every adapter and statement below is built on this database, and every transaction in the
     * DAO and its Callables begins and ends on it.
     */
    public final RoomDatabase database;

    /**
     * Backs insertContents; its INSERT OR REPLACE overwrites a folder_content row that conflicts
     * on a unique key instead of failing.
     */
    public final EntityInsertionAdapter<FolderContentEntity> contentInsertionAdapter;

    /**
     * Used by InsertFolderKey to write one folder_keys row, which is also replaced on conflict.
     */
    public final EntityInsertionAdapter<FolderKey> keyInsertionAdapter;

    /**
     * Removes the folder_content row matching an entity's uuid and folderKeyId; used by
     * DeleteFolderContent.
     */
    public final EntityDeletionOrUpdateAdapter<FolderContentEntity> contentDeletionAdapter;

    /**
     * Backs update by rewriting all 23 columns of the row located by the entity's uuid and
     * folderKeyId.
     */
    public final EntityDeletionOrUpdateAdapter<FolderContentEntity> contentUpdateAdapter;

    /**
     * Each of the three update statements sets one column on the rows whose uuid matches under
     * LIKE; they are run through execute.
     */
    public final SharedSQLiteStatement updateNameStatement;

    public final SharedSQLiteStatement updateFavoriteStatement;

    public final SharedSQLiteStatement updateEnabledStatement;

    /**
     * Each delete statement backs the Callable class of matching name in this package; for
     * example, deleteAllKeysStatement is run by DeleteAllKeys.
     */
    public final SharedSQLiteStatement deleteAllContentStatement;

    public final SharedSQLiteStatement deleteContentByParentStatement;

    public final SharedSQLiteStatement deleteContentByProviderStatement;

    public final SharedSQLiteStatement deleteAllKeysStatement;

    public final SharedSQLiteStatement deleteKeysByFolderAndOwnerStatement;

    public final SharedSQLiteStatement deleteKeysByCacheTypeStatement;

    public final JsonListParser jsonListParser = new JsonListParser();

    /**
     * Only builds objects: Room compiles each SQL string from createQuery when that statement is
     * first acquired, so a faulty query surfaces at first use rather than here.
     */
    public FolderDaoImpl(RoomDatabase __db) {
        this.database = __db;
        this.contentInsertionAdapter = new EntityInsertionAdapter<FolderContentEntity>(__db) {
            @Override
            public String createQuery() {
                // Columns and placeholders line up by position: placeholder n in bind fills the
                // n-th listed column. Adding a column therefore means changing this list, every
                // index after it in bind, and the matching update query.
                return "INSERT OR REPLACE INTO `folder_content` (`offset`,`uuid`,`externalFileId`,`name`,`lastModified`,`size`,`shared`,`favorite`,`trashed`,`fileType`,`storageUuid`,`parentUuid`,`mimeType`,`sharedWith`,`efk`,`creationDate`,`deletedAt`,`restorable`,`providerType`,`sharerEmail`,`folderKeyId`,`hash`,`enabled`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, FolderContentEntity entity) {
                // offset and size are bound as longs with no null check, while each nullable text
                // field binds SQL NULL when its getter returns null.
                statement.bindLong(1, entity.getOffset());
                if (entity.getUuid() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getUuid());
                }
                if (entity.getExternalFileId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getExternalFileId());
                }
                if (entity.getName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getName());
                }
                if (entity.getLastModified() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getLastModified());
                }
                statement.bindLong(6, entity.getSize());
                // Booleans are stored as integers, true as 1 and false as 0. A shared,
                // non-favorite, trashed entry therefore binds 1, 0 and 1 to placeholders 7 to 9.
                final Integer _tmp = entity.getShared() ? 1 : 0;
                statement.bindLong(7, _tmp);
                final Integer _tmp_1 = entity.getFavorite() ? 1 : 0;
                statement.bindLong(8, _tmp_1);
                final Integer _tmp_2 = entity.getTrashed() ? 1 : 0;
                statement.bindLong(9, _tmp_2);
                if (entity.getFileType() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getFileType());
                }
                if (entity.getStorageUuid() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getStorageUuid());
                }
                if (entity.getParentUuid() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.getParentUuid());
                }
                if (entity.getMimeType() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getMimeType());
                }
                // sharedWith is stored as JSON text from a fresh Gson. Gson renders a null list as
                // the text null rather than SQL NULL, so this column is never bound as NULL.
                statement.bindString(14, new Gson().toJson(entity.getSharedWith()));
                if (entity.getEfk() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, entity.getEfk());
                }
                if (entity.getCreationDate() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, entity.getCreationDate());
                }
                if (entity.getDeletedAt() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, entity.getDeletedAt());
                }
                // restorable has three states: null keeps SQL NULL, true stores 1 and false stores
                // 0, so an unknown value stays distinct from false.
                final Integer _tmp_3;
                if (entity.getRestorable() == null) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = entity.getRestorable() ? 1 : 0;
                }
                if (_tmp_3 == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindLong(18, _tmp_3);
                }
                if (entity.getProviderType() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, entity.getProviderType());
                }
                if (entity.getSharerEmail() == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, entity.getSharerEmail());
                }
                if (entity.getFolderKeyId() == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, entity.getFolderKeyId());
                }
                if (entity.getHash() == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, entity.getHash());
                }
                // The enabled column comes from the nested PublicSharing object. Without one it is
                // NULL; otherwise its enabled flag is stored as 1 or 0.
                final PublicSharing _tmpPublicSharing = entity.getPublicSharing();
                if (_tmpPublicSharing != null) {
                    final Integer _tmp_5 = _tmpPublicSharing.getEnabled() ? 1 : 0;
                    statement.bindLong(23, _tmp_5);
                } else {
                    statement.bindNull(23);
                }
            }
        };
        this.keyInsertionAdapter = new EntityInsertionAdapter<FolderKey>(__db) {
            @Override
            public String createQuery() {
                // Writes six columns and replaces on conflict, as the content insert does; bind
                // fills the placeholders in this order.
                return "INSERT OR REPLACE INTO `folder_keys` (`keyId`,`folder_uuid`,`cacheType`,`sort`,`pageOffset`,`owner`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, FolderKey value) {
                if (value.getKeyId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getKeyId());
                }
                if (value.getFolderUuid() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getFolderUuid());
                }
                if (value.getCacheType() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getCacheType());
                }
                // sort is serialized to JSON text with a fresh Gson, and pageOffset is always
                // bound as a long.
                statement.bindString(4, new Gson().toJson(value.getSort()));
                statement.bindLong(5, value.getPageOffset());
                if (value.getOwner() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getOwner());
                }
            }
        };
        this.contentDeletionAdapter = new EntityDeletionOrUpdateAdapter<FolderContentEntity>(__db) {
            @Override
            public String createQuery() {
                // Both keys must match. A null uuid or folderKeyId binds NULL, and = NULL is never
                // true, so such an entity deletes nothing.
                return "DELETE FROM `folder_content` WHERE `uuid` = ? AND `folderKeyId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, FolderContentEntity entity) {
                if (entity.getUuid() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getUuid());
                }
                if (entity.getFolderKeyId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getFolderKeyId());
                }
            }
        };
        this.contentUpdateAdapter = new EntityDeletionOrUpdateAdapter<FolderContentEntity>(__db) {
            @Override
            public String createQuery() {
                // Placeholders 1 to 23 are the SET values in the insert's column order, and 24 and
                // 25 are the WHERE keys. OR ABORT stops this statement and undoes its own change
                // on a constraint violation.
                return "UPDATE OR ABORT `folder_content` SET `offset` = ?,`uuid` = ?,`externalFileId` = ?,`name` = ?,`lastModified` = ?,`size` = ?,`shared` = ?,`favorite` = ?,`trashed` = ?,`fileType` = ?,`storageUuid` = ?,`parentUuid` = ?,`mimeType` = ?,`sharedWith` = ?,`efk` = ?,`creationDate` = ?,`deletedAt` = ?,`restorable` = ?,`providerType` = ?,`sharerEmail` = ?,`folderKeyId` = ?,`hash` = ?,`enabled` = ? WHERE `uuid` = ? AND `folderKeyId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, FolderContentEntity entity) {
                statement.bindLong(1, entity.getOffset());
                if (entity.getUuid() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getUuid());
                }
                if (entity.getExternalFileId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getExternalFileId());
                }
                if (entity.getName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getName());
                }
                if (entity.getLastModified() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getLastModified());
                }
                statement.bindLong(6, entity.getSize());
                final Integer _tmp = entity.getShared() ? 1 : 0;
                statement.bindLong(7, _tmp);
                final Integer _tmp_1 = entity.getFavorite() ? 1 : 0;
                statement.bindLong(8, _tmp_1);
                final Integer _tmp_2 = entity.getTrashed() ? 1 : 0;
                statement.bindLong(9, _tmp_2);
                if (entity.getFileType() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getFileType());
                }
                if (entity.getStorageUuid() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getStorageUuid());
                }
                if (entity.getParentUuid() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.getParentUuid());
                }
                if (entity.getMimeType() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getMimeType());
                }
                statement.bindString(14, new Gson().toJson(entity.getSharedWith()));
                if (entity.getEfk() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, entity.getEfk());
                }
                if (entity.getCreationDate() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, entity.getCreationDate());
                }
                if (entity.getDeletedAt() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, entity.getDeletedAt());
                }
                final Integer _tmp_3;
                if (entity.getRestorable() == null) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = entity.getRestorable() ? 1 : 0;
                }
                if (_tmp_3 == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindLong(18, _tmp_3);
                }
                if (entity.getProviderType() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, entity.getProviderType());
                }
                if (entity.getSharerEmail() == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, entity.getSharerEmail());
                }
                if (entity.getFolderKeyId() == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, entity.getFolderKeyId());
                }
                if (entity.getHash() == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, entity.getHash());
                }
                final PublicSharing _tmpPublicSharing = entity.getPublicSharing();
                if (_tmpPublicSharing != null) {
                    final Integer _tmp_5 = _tmpPublicSharing.getEnabled() ? 1 : 0;
                    statement.bindLong(23, _tmp_5);
                } else {
                    statement.bindNull(23);
                }
                // The WHERE keys come from the same entity as the SET values, so this update can
                // only find a row whose uuid and folderKeyId already equal the new ones; it cannot
                // rename those keys. A null key matches no row.
                if (entity.getUuid() == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, entity.getUuid());
                }
                if (entity.getFolderKeyId() == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindString(25, entity.getFolderKeyId());
                }
            }
        };
        this.updateNameStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // LIKE treats the passed uuid as a pattern: in SQLite it ignores ASCII case, and %
                // or _ act as wildcards. A value without those characters matches rows equal to it
                // apart from ASCII case.
                return "UPDATE folder_content SET name = ? WHERE uuid LIKE ?";
            }
        };
        this.updateFavoriteStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Receives the int from updateFavorite and stores it as given.
                return "UPDATE folder_content SET favorite = ? WHERE uuid LIKE ?";
            }
        };
        this.updateEnabledStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Writes the same enabled column that the insert and update adapters fill from
                // PublicSharing.
                return "UPDATE folder_content SET enabled = ? WHERE uuid LIKE ?";
            }
        };
        this.deleteAllContentStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // There is no WHERE clause, so every folder_content row is removed and nothing is
                // bound.
                return "DELETE FROM folder_content";
            }
        };
        this.deleteContentByParentStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Applies the same LIKE rules as the uuid updates, here to parentUuid.
                return "DELETE FROM folder_content WHERE parentUuid LIKE ?";
            }
        };
        this.deleteContentByProviderStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM folder_content WHERE providerType LIKE ?";
            }
        };
        this.deleteAllKeysStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Clears every folder_keys row and leaves folder_content untouched.
                return "DELETE FROM folder_keys";
            }
        };
        // The created flag is discarded.
        new AtomicBoolean(false);
        this.deleteKeysByFolderAndOwnerStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Mixes a LIKE pattern on folder_uuid with exact equality on owner, so a null
                // owner never matches.
                return "DELETE FROM folder_keys WHERE folder_uuid LIKE ? AND owner = ?";
            }
        };
        this.deleteKeysByCacheTypeStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Pattern match on cacheType; bound and run by DeleteKeysByCacheType.
                return "DELETE FROM folder_keys WHERE cacheType LIKE ?";
            }
        };
    }
    /**
     * All rows go in one transaction, so if any row's insert throws, none of the list is
     * committed. An empty list opens and commits a transaction that writes nothing.
     */
    @Override
    public void insertContents(List<FolderContentEntity> contents) {
        // Room's check runs before any transaction is opened, so a failing check leaves nothing to
        // end.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            contentInsertionAdapter.insert(contents);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Writes through contentUpdateAdapter. When no row has the entity's uuid and folderKeyId,
     * nothing changes and no error is raised, because the affected-row count is dropped.
     */
    @Override
    public void update(FolderContentEntity content) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            contentUpdateAdapter.handle(content);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Sets name on rows whose uuid matches under LIKE; name goes to placeholder 1 and uuid to
     * placeholder 2.
     */
    @Override
    public void updateName(String name, String uuid) {
        execute(updateNameStatement, name, uuid);
    }

    /**
     * The int is written unchanged. For example, updateFavorite(1, u) runs UPDATE folder_content
     * SET favorite = 1 WHERE uuid LIKE u, and any other int is stored just as given.
     */
    @Override
    public void updateFavorite(int favorite, String uuid) {
        execute(updateFavoriteStatement, favorite, uuid);
    }

    /**
     * Changes only the enabled column, which the adapters otherwise derive from PublicSharing.
     */
    @Override
    public void updatePublicSharing(int enabled, String uuid) {
        execute(updateEnabledStatement, enabled, uuid);
    }

    /**
     * Shared body of the three single-column updates. It binds value then uuid to the acquired
     * statement and executes it in a transaction, always ending the transaction and releasing the
     * statement, even when execution throws.
     */
    private void execute(SharedSQLiteStatement statement, Object value, String uuid) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = statement.acquire();
        // SimpleSQLiteQuery.bind puts array element i at index i+1 and picks the call by runtime
        // type, so an Integer goes through bindLong, a String through bindString and null through
        // bindNull.
        SimpleSQLiteQuery.bind(_stmt, new Object[]{value, uuid});
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            // The transaction ends first, committing or rolling back. The statement is released
            // afterwards on both paths, so a later acquire can reuse it instead of compiling a new
            // one.
            database.endTransaction();
            statement.release(_stmt);
        }
    }
}
