/*
 * Deletes folder_keys rows for one folder and owner. folder_uuid is compared with LIKE and owner
 * with plain equality, both bound to the DAO's shared statement before a transaction wraps the
 * delete.
 */
package app.cloud.storage.contract;

import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;


public class DeleteKeysByFolderAndOwner implements Callable<Void> {
    public final String folderUuid;
    public final String owner;
    public final FolderDaoImpl dao;

    public DeleteKeysByFolderAndOwner(FolderDaoImpl dao, String folderUuid, String owner){
        this.dao = dao;
        this.folderUuid = folderUuid;
        this.owner = owner;
    }

    @Override
    public Void call() {
        final SupportSQLiteStatement _stmt = dao.deleteKeysByFolderAndOwnerStatement.acquire();
        // Placeholder 1 is the folder and placeholder 2 the owner, in the order the SQL names
        // them.
        if (folderUuid == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, folderUuid);
        }
        // A null owner binds NULL, and owner = NULL is never true, so that call deletes nothing;
        // the same holds for a null folder under LIKE.
        if (owner == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, owner);
        }
        dao.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            dao.database.setTransactionSuccessful();
        } catch (Throwable e) {
            dao.database.endTransaction();
            dao.deleteKeysByFolderAndOwnerStatement.release(_stmt);
            throw e;
        }
        dao.database.endTransaction();
        final SharedSQLiteStatement statement = dao.deleteKeysByFolderAndOwnerStatement;
        // Frees the shared statement only when it is the cached one.
        statement.release(_stmt);
        return null;
    }
}
