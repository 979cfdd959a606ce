package app.cloud.storage.contract;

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
		r0.z.a.f.f _stmt = dao.__preparedStmtOfDeleteDownload.a();
		_stmt.f.bindLong(1, downloadId);
		dao.__db.c();
		try {
			_stmt.d();
			// l() is skipped when d() throws, while g() in finally still runs.
			dao.__db.l();
		} finally {
			dao.__db.g();
			// hand the shared statement back if it is the cached one
			final r0.x.p _stmtField = dao.__preparedStmtOfDeleteDownload;
			if(_stmt == _stmtField.c) {
				_stmtField.a.set(false);
			}
		}
		return null;
	}
}
