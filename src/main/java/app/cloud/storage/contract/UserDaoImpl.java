/*
 * Saves, reads and deletes user rows made of an id and a data string in a RoomDatabase. insertUser
 * writes with INSERT OR REPLACE inside a transaction. getUser returns the row for an id, or null.
 * clearUser deletes only the row whose id is 0.
 */
package app.cloud.storage.contract;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import cloud.elnovik.treasure.data.models.auth.user.UserEntity;

import java.util.concurrent.atomic.AtomicBoolean;

public final class UserDaoImpl implements UserDao {
	public final RoomDatabase __db;

	public final EntityInsertionAdapter<UserEntity> __insertionAdapterOfUserEntity;

	public final SharedSQLiteStatement __preparedStmtOfClearUser;

	public UserDaoImpl(RoomDatabase __db) {
		this.__db = __db;
		this.__insertionAdapterOfUserEntity = new EntityInsertionAdapter(__db) {
			@Override
			public String createQuery() {
				return "INSERT OR REPLACE INTO `user` (`id`,`data`) VALUES (?,?)";
			}

			@Override
			public void bind(SupportSQLiteStatement statement, Object value) {
				UserEntity entity = (UserEntity) value;
				// id is a primitive and is always bound; data binds NULL when absent.
				statement.bindLong(1, entity.getId());
				if(entity.getData() == null) {
					statement.bindNull(2);
				}
				else {
					final String _tmp = entity.getData();
					statement.bindString(2, _tmp);
				}
			}
		};
		new AtomicBoolean(false);
		this.__preparedStmtOfClearUser = new SharedSQLiteStatement(__db) {
			@Override
			public String createQuery() {
				// Deletes only id 0, so rows under any other id stay.
				final String _query = "DELETE FROM user WHERE id = 0";
				return _query;
			}
		};
	}

	@Override
	public void insertUser(UserEntity user) {
		__db.assertNotSuspendingTransaction();
		__db.beginTransaction();
		try {
			// Runs the adapter's INSERT OR REPLACE; the transaction commits only if this returns
			// normally.
			__insertionAdapterOfUserEntity.insert(user);
			__db.setTransactionSuccessful();
		} finally {
			__db.endTransaction();
		}
	}

	@Override
	public UserEntity getUser(int id) {
		// One placeholder, bound to id at index 1 on the next line.
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM user WHERE id = ?", 1);
		_statement.bindLong(1, id);
		__db.assertNotSuspendingTransaction();
		final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
		try {
			// No row gives null, and the column lookups run only when a row exists.
			if (!_cursor.moveToFirst()) {
				return null;
			}
			return new UserEntity(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "id")), _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "data")));
		} finally {
			_cursor.close();
			_statement.release();
		}
	}

	@Override
	public void clearUser() {
		__db.assertNotSuspendingTransaction();
		final SupportSQLiteStatement _stmt = __preparedStmtOfClearUser.acquire();
		__db.beginTransaction();
		try {
			_stmt.executeUpdateDelete();
			__db.setTransactionSuccessful();
		} finally {
			__db.endTransaction();
			// Released after the transaction ends, on both success and failure.
			__preparedStmtOfClearUser.release(_stmt);
		}
	}
}
