/*
 * Stores and reads copy-operation records in the SQLite table `copy` through Room, mapping each
 * row to a CopyEntity. The constructor builds one insertion adapter and two reusable SQL
 * statements bound to the same database. insert, deleteById and updateStatus each run in their own
 * transaction. getAll and findByStatuses find columns by name and build entities from the rows of
 * a cursor. Every method first asserts it is not running inside a suspending transaction, and
 * every acquired statement or query is released in a finally block so it can be reused.
 */
package app.cloud.storage.contract;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import cloud.elnovik.treasure.data.models.storage.operation.CopyEntity;

import java.util.ArrayList;
import java.util.List;


@SuppressWarnings({"unchecked", "deprecation"})
public final class CopyDaoImpl implements CopyDao {
  public final RoomDatabase __db;

  // Writes whole CopyEntity objects with INSERT OR REPLACE, so a row that clashes with an existing
  // key replaces that row instead of failing.
  public final EntityInsertionAdapter<CopyEntity> __insertionAdapterOfCopyEntity;

  // Reused statement for deleting by id; acquire and release must be paired around each use.
  public final SharedSQLiteStatement __preparedStmtOfDeleteById;

  // Reused statement for changing one row's status; it follows the same acquire and release
  // pairing as the delete statement.
  public final SharedSQLiteStatement __preparedStmtOfUpdateStatus;

  public CopyDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCopyEntity = new EntityInsertionAdapter(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the placeholder indexes 1 to 8 used in bind below, so
        // reordering columns means renumbering every bind call.
        return "INSERT OR REPLACE INTO `copy` (`id`,`dest_storage_uuid`,`dest_folder_uuid`,`dest_storage_name`,`file_references`,`status`,`nav_path`,`op_type`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Object item) {
        CopyEntity value = (CopyEntity) item;
        // Each nullable field gets bindNull instead of bindLong or bindString, because those
        // binders take no null value; a null id is stored as NULL.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getDestStorageUuid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDestStorageUuid());
        }
        if (value.getDestFolderUuid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDestFolderUuid());
        }
        if (value.getDestStorageName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDestStorageName());
        }
        if (value.getFileRefs() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFileRefs());
        }
        // Status and op type come from primitive getters, so they are bound without a null check.
        stmt.bindLong(6, value.getStatus());
        if (value.getNavPathJson() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getNavPathJson());
        }
        stmt.bindLong(8, value.getOpType());
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM copy WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE copy SET status = ? WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(CopyEntity copy) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id that SQLite reports for the inserted or replacing row.
      final long _result = __insertionAdapterOfCopyEntity.insertAndReturnId(copy);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteById(long id) {
    __db.assertNotSuspendingTransaction();
    // The statement is taken from a shared pool and bound before the transaction starts; the same
    // object is returned in the finally block below.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    _stmt.bindLong(1, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release runs after endTransaction even when the delete throws, so a failure does not leave
      // the shared statement held.
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public void updateStatus(long id, int newStatus) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatus.acquire();
    int _argIndex = 1;
    // newStatus fills the first placeholder (status = ?) and id the second (id = ?); swapping them
    // would set the status of the wrong row. For example, updateStatus(7, 2) runs UPDATE copy SET
    // status = 2 WHERE id = 7.
    _stmt.bindLong(_argIndex, newStatus);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // mark the shared statement as free again
      __preparedStmtOfUpdateStatus.release(_stmt);
    }
  }

  @Override
  public List<CopyEntity> getAll() {
    final String _sql = "SELECT * FROM copy";
    // Zero arguments, because this query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The cursor is used directly, with no copy made and no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name because SELECT * does not fix their positions; a missing
      // column throws here before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDestStorageUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "dest_storage_uuid");
      final int _cursorIndexOfDestFolderUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "dest_folder_uuid");
      final int _cursorIndexOfDestStorageName = CursorUtil.getColumnIndexOrThrow(_cursor, "dest_storage_name");
      final int _cursorIndexOfFileRefs = CursorUtil.getColumnIndexOrThrow(_cursor, "file_references");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfNavPathJson = CursorUtil.getColumnIndexOrThrow(_cursor, "nav_path");
      final int _cursorIndexOfOpType = CursorUtil.getColumnIndexOrThrow(_cursor, "op_type");
      final List<CopyEntity> _result = new ArrayList<CopyEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CopyEntity _item;
        final Long _tmpId;
        // Only id is checked for NULL because it maps to a Long. getString gives null for a NULL
        // text column, and getInt gives 0 for a NULL integer column.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpDestStorageUuid;
        _tmpDestStorageUuid = _cursor.getString(_cursorIndexOfDestStorageUuid);
        final String _tmpDestFolderUuid;
        _tmpDestFolderUuid = _cursor.getString(_cursorIndexOfDestFolderUuid);
        final String _tmpDestStorageName;
        _tmpDestStorageName = _cursor.getString(_cursorIndexOfDestStorageName);
        final String _tmpFileRefs;
        _tmpFileRefs = _cursor.getString(_cursorIndexOfFileRefs);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final String _tmpNavPathJson;
        _tmpNavPathJson = _cursor.getString(_cursorIndexOfNavPathJson);
        final int _tmpOpType;
        _tmpOpType = _cursor.getInt(_cursorIndexOfOpType);
        _item = new CopyEntity(_tmpId,_tmpDestStorageUuid,_tmpDestFolderUuid,_tmpDestStorageName,_tmpFileRefs,_tmpStatus,_tmpNavPathJson,_tmpOpType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Returns the query object to Room's pool after the cursor is closed.
      _statement.release();
    }
  }

  @Override
  public List<CopyEntity> findByStatuses(List<Integer> statuses) {
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM copy WHERE status IN (");
    final int _inputSize = statuses.size();
    // One placeholder is added per list element: for statuses [1, 3] the SQL becomes SELECT * FROM
    // copy WHERE status IN (?,?), and for an empty list it ends in IN (). A null list throws at
    // size() above.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Values are bound in list order starting at index 1. A null element binds NULL, which never
    // equals any status in SQL, so it matches no row.
    for (Integer _item : statuses) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // From here on, rows are mapped exactly as in getAll.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDestStorageUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "dest_storage_uuid");
      final int _cursorIndexOfDestFolderUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "dest_folder_uuid");
      final int _cursorIndexOfDestStorageName = CursorUtil.getColumnIndexOrThrow(_cursor, "dest_storage_name");
      final int _cursorIndexOfFileRefs = CursorUtil.getColumnIndexOrThrow(_cursor, "file_references");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfNavPathJson = CursorUtil.getColumnIndexOrThrow(_cursor, "nav_path");
      final int _cursorIndexOfOpType = CursorUtil.getColumnIndexOrThrow(_cursor, "op_type");
      final List<CopyEntity> _result = new ArrayList<CopyEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CopyEntity _item_1;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpDestStorageUuid;
        _tmpDestStorageUuid = _cursor.getString(_cursorIndexOfDestStorageUuid);
        final String _tmpDestFolderUuid;
        _tmpDestFolderUuid = _cursor.getString(_cursorIndexOfDestFolderUuid);
        final String _tmpDestStorageName;
        _tmpDestStorageName = _cursor.getString(_cursorIndexOfDestStorageName);
        final String _tmpFileRefs;
        _tmpFileRefs = _cursor.getString(_cursorIndexOfFileRefs);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final String _tmpNavPathJson;
        _tmpNavPathJson = _cursor.getString(_cursorIndexOfNavPathJson);
        final int _tmpOpType;
        _tmpOpType = _cursor.getInt(_cursorIndexOfOpType);
        _item_1 = new CopyEntity(_tmpId,_tmpDestStorageUuid,_tmpDestFolderUuid,_tmpDestStorageName,_tmpFileRefs,_tmpStatus,_tmpNavPathJson,_tmpOpType);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
