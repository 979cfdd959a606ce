/*
 * Maps every row of a downloads query to a DownloadEntity, in cursor order, and returns them as a
 * list that is empty when no row matches. TransferDaoImpl builds one for each read in
 * getDownloadsByOperationType, getDownloadsByStatus and getCompletedDownloadsGroupedByOpForType.
 * It passes a statement already bound by its query helper and calls call() at once. The statement
 * stays acquired until finalize, so call() can run again with the same arguments.
 */
package app.cloud.storage.contract;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import android.database.Cursor;

import cloud.elnovik.treasure.data.models.storage.load.DownloadEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;


public class DownloadListQuery implements Callable<List<DownloadEntity>> {
	public final RoomSQLiteQuery statement;

	/**
	 * The statement is kept for the object's lifetime; release() is called only from finalize.
	 */
	public DownloadListQuery(final TransferDaoImpl dao, final RoomSQLiteQuery statement) {
		this.dao = dao;
		this.statement = statement;
	}

	@Override
	public List<DownloadEntity> call() {
		Cursor _cursor = DBUtil.query(dao.__db, statement, false, null);
		try {
			// Fails with an exception if the result lacks any of these fifteen columns, before any
			// row is read.
			final int _cursorIndexOfDownloadId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
			final int _cursorIndexOfFileUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "file_uuid");
			final int _cursorIndexOfExternalFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "ext_file_uuid");
			final int _cursorIndexOfStorageUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "storage_id");
			final int _cursorIndexOfIsTcloud = CursorUtil.getColumnIndexOrThrow(_cursor, "is_t_cloud");
			final int _cursorIndexOfProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "provider");
			final int _cursorIndexOfEfk = CursorUtil.getColumnIndexOrThrow(_cursor, "efk");
			final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
			final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
			final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
			final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
			final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
			final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
			final int _cursorIndexOfOpType = CursorUtil.getColumnIndexOrThrow(_cursor, "operation_type");
			final int _cursorIndexOfOpId = CursorUtil.getColumnIndexOrThrow(_cursor, "opId");
			// Capacity is the row count, so no rows gives an empty list, not null.
			final List<DownloadEntity> _result = new ArrayList<DownloadEntity>(_cursor.getCount());
			// The cursor starts before the first row, so moveToNext visits each row once,
			// including the first.
			while(_cursor.moveToNext()) {
				final DownloadEntity _item;
				final Long _tmpDownloadId;
				// Only id and opId are read as nullable Long; NULL in either becomes null.
				if(_cursor.isNull(_cursorIndexOfDownloadId)) {
					_tmpDownloadId = null;
				}
				else {
					_tmpDownloadId = _cursor.getLong(_cursorIndexOfDownloadId);
				}
				final String _tmpFileUuid;
				_tmpFileUuid = _cursor.getString(_cursorIndexOfFileUuid);
				final String _tmpExternalFileId;
				_tmpExternalFileId = _cursor.getString(_cursorIndexOfExternalFileId);
				final String _tmpStorageUuid;
				_tmpStorageUuid = _cursor.getString(_cursorIndexOfStorageUuid);
				final boolean _tmpIsTcloud;
				final int _tmp;
				_tmp = _cursor.getInt(_cursorIndexOfIsTcloud);
				// Nonzero means true, e.g. a stored 1 reads as true and 0 as false.
				_tmpIsTcloud = _tmp != 0;
				final String _tmpProvider;
				_tmpProvider = _cursor.getString(_cursorIndexOfProvider);
				final String _tmpEfk;
				_tmpEfk = _cursor.getString(_cursorIndexOfEfk);
				final String _tmpUri;
				_tmpUri = _cursor.getString(_cursorIndexOfUri);
				final String _tmpFileName;
				_tmpFileName = _cursor.getString(_cursorIndexOfFileName);
				final long _tmpFileSize;
				_tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
				final String _tmpMimeType;
				_tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
				final int _tmpStatus;
				_tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
				final int _tmpProgress;
				_tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
				final int _tmpOpType;
				_tmpOpType = _cursor.getInt(_cursorIndexOfOpType);
				final Long _tmpOpId;
				if(_cursor.isNull(_cursorIndexOfOpId)) {
					_tmpOpId = null;
				}
				else {
					_tmpOpId = _cursor.getLong(_cursorIndexOfOpId);
				}
				// Arguments follow DownloadEntity's constructor order, which is the same column
				// order the downloads insert binds.
				_item = new DownloadEntity(_tmpDownloadId, _tmpFileUuid, _tmpExternalFileId, _tmpStorageUuid, _tmpIsTcloud, _tmpProvider, _tmpEfk, _tmpUri, _tmpFileName, _tmpFileSize, _tmpMimeType, _tmpStatus, _tmpProgress, _tmpOpType, _tmpOpId);
				_result.add(_item);
			}
			return _result;
		} finally {
			_cursor.close();
		}
	}

	@Override
	public void finalize() {
		// Room's pooled statement is returned only here, so it is held for as long as this object
		// lives.
		statement.release();
	}

	/**
	 * Database source for call().
	 */
	public final TransferDaoImpl dao;
}
