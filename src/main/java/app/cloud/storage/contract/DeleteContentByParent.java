/*
 * Deletes the folder_content rows whose parentUuid matches the given value under SQLite LIKE. It
 * binds that value to the DAO's shared statement and runs it inside a transaction that commits
 * only on success.
 */
package app.cloud.storage.contract;

import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;


public class DeleteContentByParent implements Callable<Void> {
    public final String parentUuid;
    public final FolderDaoImpl dao;

    public DeleteContentByParent(FolderDaoImpl dao, String parentUuid){
        this.dao = dao;
        this.parentUuid = parentUuid;
    }

    @Override
    public Void call() {
        final SupportSQLiteStatement _stmt = dao.deleteContentByParentStatement.acquire();
        // A null parent is bound as SQL NULL, and LIKE against NULL is never true, so that call
        // deletes no rows.
        if (parentUuid == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, parentUuid);
        }
        dao.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            dao.database.setTransactionSuccessful();
        } catch (Throwable e) {
            // On failure, rollback and release both happen before the rethrow.
            dao.database.endTransaction();
            dao.deleteContentByParentStatement.release(_stmt);
            throw e;
        }
        dao.database.endTransaction();
        final SharedSQLiteStatement statement = dao.deleteContentByParentStatement;
        // Frees the shared statement only when it is the cached one.
        statement.release(_stmt);
        return null;
    }
}
