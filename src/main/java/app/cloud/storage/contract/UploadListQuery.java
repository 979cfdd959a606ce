/*
 * Turns every row of an uploads query into an UploadEntity, in cursor order, returning an empty
 * list when no row matches. TransferDaoImpl uses it for one-off reads, where call() runs right
 * away. It also uses it for observeUploads, where RxRoom runs call() again with the same bound
 * statement on each change to uploads. Column positions are looked up by name on each run, so any
 * query handed in must select all fifteen columns read here.
 */
package app.cloud.storage.contract;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import android.database.Cursor;

import cloud.elnovik.treasure.data.models.storage.load.UploadEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;


public class UploadListQuery implements Callable<List<UploadEntity>> {
	public final RoomSQLiteQuery statement;

	/**
	 * release() on the statement is called only from finalize, so repeated call() reuses it.
	 */
	public UploadListQuery(final TransferDaoImpl dao, final RoomSQLiteQuery statement) {
		this.dao = dao;
		this.statement = statement;
	}

	@Override
	public List<UploadEntity> call() {
		Cursor _cursor = DBUtil.query(dao.__db, statement, false, null);
		try {
			// Each lookup throws when its column is absent, before any row is read.
			final int _cursorIndexOfUploadId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
			final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
			final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
			final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
			final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
			final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "last_modified");
			final int _cursorIndexOfRootFolderUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "root_folder_uuid");
			final int _cursorIndexOfStorageUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "storage_uuid");
			final int _cursorIndexOfStorageName = CursorUtil.getColumnIndexOrThrow(_cursor, "storage_name");
			final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
			final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
			final int _cursorIndexOfIsSecure = CursorUtil.getColumnIndexOrThrow(_cursor, "is_secure");
			final int _cursorIndexOfOpType = CursorUtil.getColumnIndexOrThrow(_cursor, "operation_type");
			final int _cursorIndexOfOpId = CursorUtil.getColumnIndexOrThrow(_cursor, "opId");
			final int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retryCount");
			// Sized to the row count so the list does not grow while filling.
			final List<UploadEntity> _result = new ArrayList<UploadEntity>(_cursor.getCount());
			while(_cursor.moveToNext()) {
				final UploadEntity _item;
				final Long _tmpUploadId;
				// id, opId and retryCount are the nullable columns: isNull turns a SQL NULL into a
				// null Long or Integer instead of a number.
				if(_cursor.isNull(_cursorIndexOfUploadId)) {
					_tmpUploadId = null;
				}
				else {
					_tmpUploadId = _cursor.getLong(_cursorIndexOfUploadId);
				}
				final String _tmpUri;
				_tmpUri = _cursor.getString(_cursorIndexOfUri);
				final String _tmpFileName;
				_tmpFileName = _cursor.getString(_cursorIndexOfFileName);
				final long _tmpFileSize;
				_tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
				final String _tmpMimeType;
				_tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
				final long _tmpLastModified;
				_tmpLastModified = _cursor.getLong(_cursorIndexOfLastModified);
				final String _tmpRootFolderUuid;
				_tmpRootFolderUuid = _cursor.getString(_cursorIndexOfRootFolderUuid);
				final String _tmpStorageUuid;
				_tmpStorageUuid = _cursor.getString(_cursorIndexOfStorageUuid);
				final String _tmpStorageName;
				_tmpStorageName = _cursor.getString(_cursorIndexOfStorageName);
				final int _tmpStatus;
				_tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
				final int _tmpProgress;
				_tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
				final boolean _tmpIsSecure;
				final int _tmp;
				_tmp = _cursor.getInt(_cursorIndexOfIsSecure);
				// Any nonzero value reads as true, matching the 1 or 0 written by the upload
				// insert.
				_tmpIsSecure = _tmp != 0;
				final int _tmpOpType;
				_tmpOpType = _cursor.getInt(_cursorIndexOfOpType);
				final Long _tmpOpId;
				if(_cursor.isNull(_cursorIndexOfOpId)) {
					_tmpOpId = null;
				}
				else {
					_tmpOpId = _cursor.getLong(_cursorIndexOfOpId);
				}
				final Integer _tmpRetryCount;
				if(_cursor.isNull(_cursorIndexOfRetryCount)) {
					_tmpRetryCount = null;
				}
				else {
					_tmpRetryCount = _cursor.getInt(_cursorIndexOfRetryCount);
				}
				// Values are passed in the UploadEntity constructor's order, which matches the
				// column order of the uploads insert.
				_item = new UploadEntity(_tmpUploadId, _tmpUri, _tmpFileName, _tmpFileSize, _tmpMimeType, _tmpLastModified, _tmpRootFolderUuid, _tmpStorageUuid, _tmpStorageName, _tmpStatus, _tmpProgress, _tmpIsSecure, _tmpOpType, _tmpOpId, _tmpRetryCount);
				_result.add(_item);
			}
			return _result;
		} finally {
			_cursor.close();
		}
	}

	@Override
	public void finalize() {
		// Returns the statement to Room's shared query pool, and only when this object is
		// finalized.
		statement.release();
	}

	/**
	 * Source of the database that call() queries.
	 */
	public final TransferDaoImpl dao;
}
