/*
 * Empties the folder_keys table as a Callable. It executes the DAO's shared DELETE statement
 * within a transaction on the DAO's database and returns the statement on both paths.
 */
package app.cloud.storage.contract;

import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;


public class DeleteAllKeys implements Callable<Void> {

    public final FolderDaoImpl dao;

    public DeleteAllKeys(FolderDaoImpl dao){
        this.dao = dao;
    }

    @Override
    public Void call() {
        final SupportSQLiteStatement _stmt = dao.deleteAllKeysStatement.acquire();
        dao.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            dao.database.setTransactionSuccessful();
        } catch (Throwable e) {
            // Ending here without the success mark undoes the delete, and the statement is freed
            // before the exception propagates.
            dao.database.endTransaction();
            dao.deleteAllKeysStatement.release(_stmt);
            throw e;
        }
        dao.database.endTransaction();
        final SharedSQLiteStatement statement = dao.deleteAllKeysStatement;
        // Frees the shared statement only when it is the cached one.
        statement.release(_stmt);
        return null;
    }
}
