/*
 * Backs TransferDaoImpl.getSyncFolders. Its Single.fromCallable runs call() once for each
 * subscriber against one statement that selects every sync_folders row.
 */
package app.cloud.storage.contract;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import android.database.Cursor;

import cloud.elnovik.treasure.data.models.storage.SyncFolderEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;


/**
 * Maps every row to a SyncFolderEntity. No rows gives an empty list. release() on the statement is
 * called only in finalize.
 */
public class SyncFolderListQuery implements Callable<List<SyncFolderEntity>> {
	/**
	 * Supplies the database that call() queries.
	 */
	public final TransferDaoImpl dao;

	public final RoomSQLiteQuery statement;

	public SyncFolderListQuery(final TransferDaoImpl dao, final RoomSQLiteQuery statement) {
		this.dao = dao;
		this.statement = statement;
	}

	@Override
	public List<SyncFolderEntity> call() {
		Cursor _cursor = DBUtil.query(dao.__db, statement, false, null);
		try {
			// Column positions are found by name once per call, and a missing column throws.
			final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
			final int _cursorIndexOfFolderPath = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_path");
			final int _cursorIndexOfIsRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "is_required");
			final List<SyncFolderEntity> _result = new ArrayList<SyncFolderEntity>(_cursor.getCount());
			while(_cursor.moveToNext()) {
				final SyncFolderEntity _item;
				final Long _tmpId;
				// A NULL id becomes a null Long instead of a number.
				if(_cursor.isNull(_cursorIndexOfId)) {
					_tmpId = null;
				}
				else {
					_tmpId = _cursor.getLong(_cursorIndexOfId);
				}
				final String _tmpFolderPath;
				_tmpFolderPath = _cursor.getString(_cursorIndexOfFolderPath);
				final boolean _tmpIsRequired;
				final int _tmp;
				_tmp = _cursor.getInt(_cursorIndexOfIsRequired);
				// Any nonzero value is true: 1 reads as true, 0 as false.
				_tmpIsRequired = _tmp != 0;
				_item = new SyncFolderEntity(_tmpId, _tmpFolderPath, _tmpIsRequired);
				_result.add(_item);
			}
			return _result;
		} finally {
			_cursor.close();
		}
	}

	@Override
	public void finalize() {
		statement.release();
	}
}
