package app.cloud.storage.contract;

import android.database.Cursor;

import cloud.elnovik.treasure.data.models.storage.SyncFolderEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import r0.u.w;

/**
 * Maps every row to a SyncFolderEntity. No rows gives an empty list. u() on the statement is
 * called only in finalize.
 */
public class SyncFolderListQuery implements Callable<List<SyncFolderEntity>> {
	public final TransferDaoImpl dao;

	public final r0.x.j statement;

	public SyncFolderListQuery(final TransferDaoImpl dao, final r0.x.j statement) {
		this.dao = dao;
		this.statement = statement;
	}

	@Override
	public List<SyncFolderEntity> call() {
		Cursor _cursor = r0.x.s.b.b(dao.__db, statement, false, null);
		try {
			final int _cursorIndexOfId = w.g(_cursor, "id");
			final int _cursorIndexOfFolderPath = w.g(_cursor, "folder_path");
			final int _cursorIndexOfIsRequired = w.g(_cursor, "is_required");
			final List<SyncFolderEntity> _result = new ArrayList<SyncFolderEntity>(_cursor.getCount());
			while(_cursor.moveToNext()) {
				final SyncFolderEntity _item;
				final Long _tmpId;
				// Only id can be null here. is_required is read with getInt, and nonzero means
				// true.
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
		statement.u();
	}
}
