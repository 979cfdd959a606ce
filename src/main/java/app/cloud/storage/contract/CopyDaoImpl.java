package app.cloud.storage.contract;

import android.database.Cursor;

import cloud.elnovik.treasure.data.models.storage.operation.CopyEntity;

import java.util.ArrayList;
import java.util.List;

import r0.u.w;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CopyDaoImpl implements CopyDao {
  public final r0.x.h __db;

  public final r0.x.c<CopyEntity> __insertionAdapterOfCopyEntity;

  public final r0.x.p __preparedStmtOfDeleteById;

  public final r0.x.p __preparedStmtOfUpdateStatus;

  public CopyDaoImpl(r0.x.h __db) {
    this.__db = __db;
    this.__insertionAdapterOfCopyEntity = new r0.x.c(__db) {
      @Override
      public String b() {
        return "INSERT OR REPLACE INTO `copy` (`id`,`dest_storage_uuid`,`dest_folder_uuid`,`dest_storage_name`,`file_references`,`status`,`nav_path`,`op_type`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void d(r0.z.a.f.f stmt, Object item) {
        CopyEntity value = (CopyEntity) item;
        if (value.getId() == null) {
          stmt.f.bindNull(1);
        } else {
          stmt.f.bindLong(1, value.getId());
        }
        if (value.getDestStorageUuid() == null) {
          stmt.f.bindNull(2);
        } else {
          stmt.f.bindString(2, value.getDestStorageUuid());
        }
        if (value.getDestFolderUuid() == null) {
          stmt.f.bindNull(3);
        } else {
          stmt.f.bindString(3, value.getDestFolderUuid());
        }
        if (value.getDestStorageName() == null) {
          stmt.f.bindNull(4);
        } else {
          stmt.f.bindString(4, value.getDestStorageName());
        }
        if (value.getFileRefs() == null) {
          stmt.f.bindNull(5);
        } else {
          stmt.f.bindString(5, value.getFileRefs());
        }
        stmt.f.bindLong(6, value.getStatus());
        if (value.getNavPathJson() == null) {
          stmt.f.bindNull(7);
        } else {
          stmt.f.bindString(7, value.getNavPathJson());
        }
        stmt.f.bindLong(8, value.getOpType());
      }
    };
    this.__preparedStmtOfDeleteById = new r0.x.p(__db) {
      @Override
      public String b() {
        final String _query = "DELETE FROM copy WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStatus = new r0.x.p(__db) {
      @Override
      public String b() {
        final String _query = "UPDATE copy SET status = ? WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void updateStatus(long id, int newStatus) {
    __db.b();
    final r0.z.a.f.f _stmt = __preparedStmtOfUpdateStatus.a();
    int _argIndex = 1;
    _stmt.f.bindLong(_argIndex, newStatus);
    _argIndex = 2;
    _stmt.f.bindLong(_argIndex, id);
    __db.c();
    try {
      _stmt.d();
      __db.l();
    } finally {
      __db.g();
      // mark the shared statement as free again
      if (_stmt == __preparedStmtOfUpdateStatus.c) {
        __preparedStmtOfUpdateStatus.a.set(false);
      }
    }
  }

  @Override
  public List<CopyEntity> getAll() {
    final String _sql = "SELECT * FROM copy";
    final r0.x.j _statement = r0.x.j.f(_sql, 0);
    __db.b();
    final Cursor _cursor = r0.x.s.b.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = w.g(_cursor, "");
      final int _cursorIndexOfDestStorageUuid = w.g(_cursor, "dest_storage_uuid");
      final int _cursorIndexOfDestFolderUuid = w.g(_cursor, "dest_folder_uuid");
      final int _cursorIndexOfDestStorageName = w.g(_cursor, "dest_storage_name");
      final int _cursorIndexOfFileRefs = w.g(_cursor, "file_references");
      final int _cursorIndexOfStatus = w.g(_cursor, "status");
      final int _cursorIndexOfNavPathJson = w.g(_cursor, "nav_path");
      final int _cursorIndexOfOpType = w.g(_cursor, "op_type");
      final List<CopyEntity> _result = new ArrayList<CopyEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CopyEntity _item;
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
        _item = new CopyEntity(_tmpId,_tmpDestStorageUuid,_tmpDestFolderUuid,_tmpDestStorageName,_tmpFileRefs,_tmpStatus,_tmpNavPathJson,_tmpOpType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.u();
    }
  }

  @Override
  public List<CopyEntity> findByStatuses(List<Integer> statuses) {
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM copy WHERE status IN (");
    final int _inputSize = statuses.size();
    r0.x.s.c.a(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final r0.x.j _statement = r0.x.j.f(_sql, _argCount);
    int _argIndex = 1;
    for (Integer _item : statuses) {
      if (_item == null) {
        _statement.p(_argIndex);
      } else {
        _statement.i(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.b();
    final Cursor _cursor = r0.x.s.b.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = w.g(_cursor, "");
      final int _cursorIndexOfDestStorageUuid = w.g(_cursor, "dest_storage_uuid");
      final int _cursorIndexOfDestFolderUuid = w.g(_cursor, "dest_folder_uuid");
      final int _cursorIndexOfDestStorageName = w.g(_cursor, "dest_storage_name");
      final int _cursorIndexOfFileRefs = w.g(_cursor, "file_references");
      final int _cursorIndexOfStatus = w.g(_cursor, "status");
      final int _cursorIndexOfNavPathJson = w.g(_cursor, "nav_path");
      final int _cursorIndexOfOpType = w.g(_cursor, "op_type");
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
      _statement.u();
    }
  }
}
