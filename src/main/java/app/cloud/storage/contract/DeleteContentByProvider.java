/*
 * Deletes folder_content rows whose providerType matches the given value under SQLite LIKE. It
 * uses the DAO's shared statement inside a transaction on the DAO's database.
 */
package app.cloud.storage.contract;

import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;


public class DeleteContentByProvider implements Callable<Void> {
    public final String providerType;
    public final FolderDaoImpl dao;

    public DeleteContentByProvider(FolderDaoImpl dao, String providerType){
        this.dao = dao;
        this.providerType = providerType;
    }

    @Override
    public Void call() {
        final SupportSQLiteStatement _stmt = dao.deleteContentByProviderStatement.acquire();
        // Null binds SQL NULL, which LIKE never matches, so nothing is deleted. A value containing
        // % or _ acts as a pattern; for example, "g%" hits every provider starting with g,
        // ignoring ASCII case.
        if (providerType == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, providerType);
        }
        dao.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            dao.database.setTransactionSuccessful();
        } catch (Throwable e) {
            // Rolls back and frees the statement before rethrowing.
            dao.database.endTransaction();
            dao.deleteContentByProviderStatement.release(_stmt);
            throw e;
        }
        dao.database.endTransaction();
        final SharedSQLiteStatement statement = dao.deleteContentByProviderStatement;
        // Frees the shared statement only when it is the cached one.
        statement.release(_stmt);
        return null;
    }
}
