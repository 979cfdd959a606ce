/*
 * Deletes folder_keys rows whose cacheType matches the given value under SQLite LIKE. It runs the
 * DAO's shared statement in its own transaction and releases it on both the success and the
 * failure path.
 */
package app.cloud.storage.contract;

import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;


public class DeleteKeysByCacheType implements Callable<Void> {
    public final String cacheType;
    public final FolderDaoImpl dao;

    public DeleteKeysByCacheType(FolderDaoImpl dao, String cacheType){
        this.dao = dao;
        this.cacheType = cacheType;
    }

    @Override
    public Void call() {
        final SupportSQLiteStatement _stmt = dao.deleteKeysByCacheTypeStatement.acquire();
        // With a null cacheType the placeholder is SQL NULL, which LIKE never matches, so no key
        // rows are removed.
        if (cacheType == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, cacheType);
        }
        dao.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            dao.database.setTransactionSuccessful();
        } catch (Throwable e) {
            // Rollback comes first, then release, then rethrow.
            dao.database.endTransaction();
            dao.deleteKeysByCacheTypeStatement.release(_stmt);
            throw e;
        }
        dao.database.endTransaction();
        final SharedSQLiteStatement statement = dao.deleteKeysByCacheTypeStatement;
        // Frees the shared statement only when it is the cached one.
        statement.release(_stmt);
        return null;
    }
}
