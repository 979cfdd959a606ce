/*
 * Empties the folder_content table as a Callable. It runs the DAO's shared DELETE statement inside
 * a transaction on the DAO's database and hands the statement back afterwards.
 */
package app.cloud.storage.contract;

import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;


public class DeleteAllContent implements Callable<Void> {

    public final FolderDaoImpl dao;

    public DeleteAllContent(FolderDaoImpl dao){
        this.dao = dao;
    }

    @Override
    public Void call() {
        final SupportSQLiteStatement _stmt = dao.deleteAllContentStatement.acquire();
        dao.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            dao.database.setTransactionSuccessful();
        } catch (Throwable e) {
            // Ending without setTransactionSuccessful rolls the delete back, and the statement is
            // released before rethrowing so the next acquire can reuse it.
            dao.database.endTransaction();
            dao.deleteAllContentStatement.release(_stmt);
            throw e;
        }
        dao.database.endTransaction();
        final SharedSQLiteStatement statement = dao.deleteAllContentStatement;
        // Frees the shared statement only when it is the cached one.
        statement.release(_stmt);
        return null;
    }
}
