package app.cloud.storage.contract;

import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

/**
 * Deletes the download row whose id equals downloadId. No matching row is not an error.
 */
public class DeleteDownloadCall implements Callable<Void> {
	public final TransferDaoImpl dao;

	public final long downloadId;

	public DeleteDownloadCall(final TransferDaoImpl dao, final long downloadId) {
		this.dao = dao;
		this.downloadId = downloadId;
	}

	@Override
	public Void call() {
		SupportSQLiteStatement _stmt = dao.__preparedStmtOfDeleteDownload.acquire();
		_stmt.bindLong(1, downloadId);
		dao.__db.beginTransaction();
		try {
			_stmt.executeUpdateDelete();
			// setTransactionSuccessful() is skipped when the delete throws, while endTransaction() in
			// finally still runs.
			dao.__db.setTransactionSuccessful();
		} finally {
			dao.__db.endTransaction();
			// hand the shared statement back if it is the cached one
			final SharedSQLiteStatement _stmtField = dao.__preparedStmtOfDeleteDownload;
			_stmtField.release(_stmt);
		}
		return null;
	}
}
