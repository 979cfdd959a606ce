/*
 * Stores and queries download, upload, sync file and sync folder records in one RoomDatabase, held
 * in __db and shared by the query classes in this package. Writes take one of three routes. Entity
 * lists go through an insertion adapter inside insert(). Fixed SQL goes through a cached
 * SharedSQLiteStatement and execute(statement, args). SQL with an IN list is expanded by query()
 * and compiled fresh in execute(sql, args). Reads either wrap a query() result in a list or
 * single-row query object, or walk a cursor inline and release the statement in finally. Each
 * write is wrapped in a transaction that commits only if the statement finishes without throwing.
 */
package app.cloud.storage.contract;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import cloud.elnovik.treasure.data.models.storage.SyncFolderEntity;
import cloud.elnovik.treasure.data.models.storage.load.DownloadEntity;
import cloud.elnovik.treasure.data.models.storage.load.LoadStatus;
import cloud.elnovik.treasure.data.models.storage.load.UploadEntity;
import cloud.elnovik.treasure.data.models.storage.sync.SyncEntity;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TransferDaoImpl implements TransferDao {
	/**
	 * Every statement, cursor and transaction in this class and in the query classes goes through
	 * this one database.
	 */
	public final RoomDatabase __db;

	/**
	 * Each adapter's bind() fills placeholders 1 to n in the same column order as its
	 * createQuery() INSERT. Changing one without the other shifts values into the wrong columns.
	 */
	public final EntityInsertionAdapter<DownloadEntity> __insertionAdapterOfDownloadEntity;

	public final EntityInsertionAdapter<UploadEntity> __insertionAdapterOfUploadEntity;

	public final EntityInsertionAdapter<SyncEntity> __insertionAdapterOfSyncEntity;

	public final EntityInsertionAdapter<SyncFolderEntity> __insertionAdapterOfSyncFolderEntity;

	/**
	 * Each shared statement compiles its fixed SQL once and is reused. execute(statement, args)
	 * acquires it, binds args in order and releases it afterwards.
	 */
	public final SharedSQLiteStatement __preparedStmtOfDeleteDownload;

	public final SharedSQLiteStatement __preparedStmtOfDeleteDownloadByOpId;

	public final SharedSQLiteStatement __preparedStmtOfClearDownloads;

	public final SharedSQLiteStatement __preparedStmtOfUpdateDownloadStatus;

	public final SharedSQLiteStatement __preparedStmtOfUpdateDownloadStatusByStatus;

	public final SharedSQLiteStatement __preparedStmtOfUpdateDownloadStatusAndUri;

	public final SharedSQLiteStatement __preparedStmtOfUpdateDownloadProgress;

	public final SharedSQLiteStatement __preparedStmtOfDeleteUploadByOpId;

	public final SharedSQLiteStatement __preparedStmtOfDeleteUpload;

	public final SharedSQLiteStatement __preparedStmtOfDeleteUploadByOpType;

	public final SharedSQLiteStatement __preparedStmtOfUpdateUploadStatus;

	public final SharedSQLiteStatement __preparedStmtOfUpdateUploadProgress;

	public final SharedSQLiteStatement __preparedStmtOfUpdateUploadStatusByStatus;

	public final SharedSQLiteStatement __preparedStmtOfResetUploadRetryCount;

	public final SharedSQLiteStatement __preparedStmtOfIncrementUploadRetryCount;

	public final SharedSQLiteStatement __preparedStmtOfClearSyncFiles;

	public final SharedSQLiteStatement __preparedStmtOfDeleteSyncFile;

	public final SharedSQLiteStatement __preparedStmtOfDeleteSyncFolder;

	public final SharedSQLiteStatement __preparedStmtOfClearEvdaLin;

	public TransferDaoImpl(RoomDatabase __db) {
		this.__db = __db;
		new AtomicBoolean(false);
		this.__insertionAdapterOfDownloadEntity = new EntityInsertionAdapter(__db) {
			@Override
			public String createQuery() {
				// The placeholder order must match the bind indexes in bind(): id is 1, opId is 15.
				// OR REPLACE overwrites a conflicting row whole, so status and progress take the
				// entity's values too.
				return "INSERT OR REPLACE INTO `downloads` (`id`,`file_uuid`,`ext_file_uuid`,`storage_id`,`is_t_cloud`,`provider`,`efk`,`uri`,`file_name`,`file_size`,`mime_type`,`status`,`progress`,`operation_type`,`opId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			}

			@Override
			public void bind(SupportSQLiteStatement statement, Object value) {
				DownloadEntity entity = (DownloadEntity) value;
				if(entity.getDownloadId() == null) {
					statement.bindNull(1);
				}
				else {
					final long longValue = entity.getDownloadId();
					statement.bindLong(1, longValue);
				}
				if(entity.getFileUuid() == null) {
					statement.bindNull(2);
				}
				else {
					final String _tmp = entity.getFileUuid();
					statement.bindString(2, _tmp);
				}
				if(entity.getExternalFileId() == null) {
					statement.bindNull(3);
				}
				else {
					final String _tmp_1 = entity.getExternalFileId();
					statement.bindString(3, _tmp_1);
				}
				if(entity.getStorageUuid() == null) {
					statement.bindNull(4);
				}
				else {
					final String _tmp_2 = entity.getStorageUuid();
					statement.bindString(4, _tmp_2);
				}
				// Booleans are stored as 1 or 0, and the readers map any nonzero value back to
				// true.
				final int _tmp_3 = entity.isTcloud() ? 1 : 0;
				statement.bindLong(5, _tmp_3);
				if(entity.getProvider() == null) {
					statement.bindNull(6);
				}
				else {
					final String _tmp_4 = entity.getProvider();
					statement.bindString(6, _tmp_4);
				}
				if(entity.getEfk() == null) {
					statement.bindNull(7);
				}
				else {
					final String _tmp_5 = entity.getEfk();
					statement.bindString(7, _tmp_5);
				}
				if(entity.getUri() == null) {
					statement.bindNull(8);
				}
				else {
					final String _tmp_6 = entity.getUri();
					statement.bindString(8, _tmp_6);
				}
				if(entity.getFileName() == null) {
					statement.bindNull(9);
				}
				else {
					final String _tmp_7 = entity.getFileName();
					statement.bindString(9, _tmp_7);
				}
				final long _tmp_8 = entity.getFileSize();
				statement.bindLong(10, _tmp_8);
				if(entity.getMimeType() == null) {
					statement.bindNull(11);
				}
				else {
					final String _tmp_9 = entity.getMimeType();
					statement.bindString(11, _tmp_9);
				}
				// status, progress and operation_type are ints widened to long for bindLong.
				final long _tmp_10 = entity.getStatus();
				statement.bindLong(12, _tmp_10);
				final long _tmp_11 = entity.getProgress();
				statement.bindLong(13, _tmp_11);
				final long _tmp_12 = entity.getOpType();
				statement.bindLong(14, _tmp_12);
				if(entity.getOpId() == null) {
					statement.bindNull(15);
				}
				else {
					final long _tmp_13 = entity.getOpId();
					statement.bindLong(15, _tmp_13);
				}
			}
		};
		this.__insertionAdapterOfUploadEntity = new EntityInsertionAdapter(__db) {
			@Override
			public String createQuery() {
				// Fifteen placeholders, bound 1 to 15 in this column order by bind() below;
				// retryCount is last.
				return "INSERT OR REPLACE INTO `uploads` (`id`,`uri`,`file_name`,`file_size`,`mime_type`,`last_modified`,`root_folder_uuid`,`storage_uuid`,`storage_name`,`status`,`progress`,`is_secure`,`operation_type`,`opId`,`retryCount`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			}

			@Override
			public void bind(SupportSQLiteStatement statement, Object value) {
				UploadEntity entity = (UploadEntity) value;
				if(entity.getUploadId() == null) {
					statement.bindNull(1);
				}
				else {
					final long _tmp = entity.getUploadId();
					statement.bindLong(1, _tmp);
				}
				if(entity.getUri() == null) {
					statement.bindNull(2);
				}
				else {
					final String _tmp_1 = entity.getUri();
					statement.bindString(2, _tmp_1);
				}
				if(entity.getFileName() == null) {
					statement.bindNull(3);
				}
				else {
					final String _tmp_2 = entity.getFileName();
					statement.bindString(3, _tmp_2);
				}
				final long _tmp_3 = entity.getFileSize();
				statement.bindLong(4, _tmp_3);
				if(entity.getMimeType() == null) {
					statement.bindNull(5);
				}
				else {
					final String _tmp_4 = entity.getMimeType();
					statement.bindString(5, _tmp_4);
				}
				final long _tmp_5 = entity.getLastModified();
				statement.bindLong(6, _tmp_5);
				if(entity.getRootFolderUuid() == null) {
					statement.bindNull(7);
				}
				else {
					final String _tmp_6 = entity.getRootFolderUuid();
					statement.bindString(7, _tmp_6);
				}
				if(entity.getStorageUuid() == null) {
					statement.bindNull(8);
				}
				else {
					final String _tmp_7 = entity.getStorageUuid();
					statement.bindString(8, _tmp_7);
				}
				if(entity.getStorageName() == null) {
					statement.bindNull(9);
				}
				else {
					final String _tmp_8 = entity.getStorageName();
					statement.bindString(9, _tmp_8);
				}
				final long _tmp_9 = entity.getStatus();
				statement.bindLong(10, _tmp_9);
				final long _tmp_10 = entity.getProgress();
				statement.bindLong(11, _tmp_10);
				final int _tmp_11 = entity.isSecure() ? 1 : 0;
				statement.bindLong(12, _tmp_11);
				final long _tmp_12 = entity.getOpType();
				statement.bindLong(13, _tmp_12);
				if(entity.getOpId() == null) {
					statement.bindNull(14);
				}
				else {
					final long _tmp_13 = entity.getOpId();
					statement.bindLong(14, _tmp_13);
				}
				if(entity.getRetryCount() == null) {
					statement.bindNull(15);
				}
				else {
					// retryCount is an Integer: null binds NULL, otherwise a value such as 3 binds
					// as 3L.
					final long _tmp_14 = entity.getRetryCount().intValue();
					statement.bindLong(15, _tmp_14);
				}
			}
		};
		this.__insertionAdapterOfSyncEntity = new EntityInsertionAdapter(__db) {
			@Override
			public String createQuery() {
				return "INSERT OR REPLACE INTO `sync_files` (`id`,`file_local_uuid`,`treasure_file_id`,`file_name`,`sync_date`) VALUES (?,?,?,?,?)";
			}

			@Override
			public void bind(SupportSQLiteStatement statement, Object value) {
				SyncEntity entity = (SyncEntity) value;
				if(entity.getId() == null) {
					statement.bindNull(1);
				}
				else {
					final long _tmp = entity.getId();
					statement.bindLong(1, _tmp);
				}
				if(entity.getFileLocalUuid() == null) {
					statement.bindNull(2);
				}
				else {
					final String _tmp_1 = entity.getFileLocalUuid();
					statement.bindString(2, _tmp_1);
				}
				if(entity.getTreasureFileId() == null) {
					statement.bindNull(3);
				}
				else {
					final String _tmp_2 = entity.getTreasureFileId();
					statement.bindString(3, _tmp_2);
				}
				if(entity.getFileName() == null) {
					statement.bindNull(4);
				}
				else {
					final String _tmp_3 = entity.getFileName();
					statement.bindString(4, _tmp_3);
				}
				// sync_date is bound as a long and read back with getLong in getSyncFiles.
				final long _tmp_4 = entity.getSyncDate();
				statement.bindLong(5, _tmp_4);
			}
		};
		this.__insertionAdapterOfSyncFolderEntity = new EntityInsertionAdapter(__db) {
			@Override
			public String createQuery() {
				return "INSERT OR REPLACE INTO `sync_folders` (`id`,`folder_path`,`is_required`) VALUES (?,?,?)";
			}

			@Override
			public void bind(SupportSQLiteStatement statement, Object value) {
				SyncFolderEntity entity = (SyncFolderEntity) value;
				if(entity.getId() == null) {
					statement.bindNull(1);
				}
				else {
					final long _tmp = entity.getId();
					statement.bindLong(1, _tmp);
				}
				if(entity.getFolderPath() == null) {
					statement.bindNull(2);
				}
				else {
					final String _tmp_1 = entity.getFolderPath();
					statement.bindString(2, _tmp_1);
				}
				// is_required is stored as 1 or 0 and read back as nonzero means true.
				final int _tmp_2 = entity.isRequired() ? 1 : 0;
				statement.bindLong(3, _tmp_2);
			}
		};
		new AtomicBoolean(false);
		new AtomicBoolean(false);
		// Also used by DeleteDownloadCall, which binds the id at index 1 and runs the delete in
		// its own transaction.
		this.__preparedStmtOfDeleteDownload = new SharedSQLiteStatement(__db) {
			@Override
			public String createQuery() {
				final String _query = "DELETE FROM downloads WHERE id = ?";
				return _query;
			}
		};
		this.__preparedStmtOfDeleteDownloadByOpId = new SharedSQLiteStatement(__db) {
			@Override
			public String createQuery() {
				final String _query = "DELETE FROM downloads WHERE opId = ?";
				return _query;
			}
		};
		this.__preparedStmtOfClearDownloads = new SharedSQLiteStatement(__db) {
			@Override
			public String createQuery() {
				final String _query = "DELETE FROM downloads";
				return _query;
			}
		};
		this.__preparedStmtOfUpdateDownloadStatus = new SharedSQLiteStatement(__db) {
			@Override
			public String createQuery() {
				// Placeholder order is status, id, operation_type. A row changes only if both its
				// id and its operation type match.
				final String _query = "UPDATE downloads SET status = ? WHERE  id=? AND operation_type = ?";
				return _query;
			}
		};
		this.__preparedStmtOfUpdateDownloadStatusByStatus = new SharedSQLiteStatement(__db) {
			@Override
			public String createQuery() {
				// Moves every row in one status to another, e.g. all rows at status 2 to 0,
				// whatever their operation type.
				final String _query = "UPDATE downloads SET status = ? WHERE  status=?";
				return _query;
			}
		};
		this.__preparedStmtOfUpdateDownloadStatusAndUri = new SharedSQLiteStatement(__db) {
			@Override
			public String createQuery() {
				final String _query = "UPDATE downloads SET status = ?, uri=? WHERE  id=?";
				return _query;
			}
		};
		this.__preparedStmtOfUpdateDownloadProgress = new SharedSQLiteStatement(__db) {
			@Override
			public String createQuery() {
				final String _query = "UPDATE downloads SET progress = ? WHERE  id=?";
				return _query;
			}
		};
		this.__preparedStmtOfDeleteUploadByOpId = new SharedSQLiteStatement(__db) {
			@Override
			public String createQuery() {
				final String _query = "DELETE FROM uploads WHERE opId = ?";
				return _query;
			}
		};
		this.__preparedStmtOfDeleteUpload = new SharedSQLiteStatement(__db) {
			@Override
			public String createQuery() {
				final String _query = "DELETE FROM uploads WHERE id = ?";
				return _query;
			}
		};
		this.__preparedStmtOfDeleteUploadByOpType = new SharedSQLiteStatement(__db) {
			@Override
			public String createQuery() {
				final String _query = "DELETE FROM uploads WHERE operation_type = ?";
				return _query;
			}
		};
		this.__preparedStmtOfUpdateUploadStatus = new SharedSQLiteStatement(__db) {
			@Override
			public String createQuery() {
				final String _query = "UPDATE uploads SET status = ? WHERE  id=?";
				return _query;
			}
		};
		this.__preparedStmtOfUpdateUploadProgress = new SharedSQLiteStatement(__db) {
			@Override
			public String createQuery() {
				final String _query = "UPDATE uploads SET progress = ? WHERE  id=?";
				return _query;
			}
		};
		this.__preparedStmtOfUpdateUploadStatusByStatus = new SharedSQLiteStatement(__db) {
			@Override
			public String createQuery() {
				final String _query = "UPDATE uploads SET status = ? WHERE  status=?";
				return _query;
			}
		};
		this.__preparedStmtOfResetUploadRetryCount = new SharedSQLiteStatement(__db) {
			@Override
			public String createQuery() {
				// Sets the counter to 0, whatever it held before, including NULL.
				final String _query = "UPDATE uploads SET retryCount = 0 WHERE id = ?";
				return _query;
			}
		};
		this.__preparedStmtOfIncrementUploadRetryCount = new SharedSQLiteStatement(__db) {
			@Override
			public String createQuery() {
				// Adds one to the stored count, e.g. 2 becomes 3. Under SQL arithmetic a NULL
				// retryCount stays NULL.
				final String _query = "UPDATE uploads SET retryCount = retryCount + 1 WHERE id = ?";
				return _query;
			}
		};
		this.__preparedStmtOfClearSyncFiles = new SharedSQLiteStatement(__db) {
			@Override
			public String createQuery() {
				final String _query = "DELETE FROM sync_files";
				return _query;
			}
		};
		this.__preparedStmtOfDeleteSyncFile = new SharedSQLiteStatement(__db) {
			@Override
			public String createQuery() {
				// Matches on file_local_uuid, not id, so every row sharing that value is removed.
				final String _query = "DELETE FROM sync_files WHERE file_local_uuid = ?";
				return _query;
			}
		};
		this.__preparedStmtOfDeleteSyncFolder = new SharedSQLiteStatement(__db) {
			@Override
			public String createQuery() {
				// Matches on folder_path, so every row with that path is removed.
				final String _query = "DELETE FROM sync_folders WHERE folder_path = ?";
				return _query;
			}
		};
		this.__preparedStmtOfClearEvdaLin = new SharedSQLiteStatement(__db) {
			@Override
			public String createQuery() {
				// clearEvdaLin runs this and empties sync_folders entirely.
				final String _query = "DELETE FROM sync_folders";
				return _query;
			}
		};
	}

	@Override
	public List<Long> insertDownloads(List<DownloadEntity> downloads) {
		// Returns the new row ids in the same order as downloads.
		return insert(__insertionAdapterOfDownloadEntity, downloads);
	}

	@Override
	public List<DownloadEntity> getDownloadsByOperationType(int opType) {
		// call() runs right away on the calling thread, so this read blocks until the cursor has
		// been read.
		return new DownloadListQuery(this, query("SELECT * FROM downloads WHERE operation_type = ?", opType)).call();
	}

	@Override
	public List<DownloadEntity> getDownloadsByStatus(List<Integer> statuses, int opType) {
		// query() expands the single ? in IN (?) to one placeholder per status; e.g. statuses [0,
		// 1] with opType 2 binds 0, 1, 2.
		return new DownloadListQuery(this, query("SELECT * FROM downloads WHERE status IN (?) AND operation_type = ?", statuses, opType)).call();
	}

	@Override
	public Maybe<DownloadEntity> getFirstDownloadByStatus(List<Integer> statuses, int opType) {
		// Maybe.fromCallable runs the query on each subscription. ORDER BY id LIMIT 1 picks the
		// lowest matching id. When nothing matches, call() returns null and the Maybe completes
		// with no value.
		return Maybe.fromCallable(new DownloadByIdQuery(this, query("SELECT * FROM downloads WHERE status IN (?) AND operation_type = ? ORDER BY id LIMIT 1", statuses, opType)));
	}

	@Override
	public List<DownloadEntity> getCompletedDownloadsGroupedByOpForType(long opId, int opType) {
		// Compares status to LoadStatus.COMPLETED's ordinal, so which rows match depends on where
		// COMPLETED sits in LoadStatus.
		return new DownloadListQuery(this, query("SELECT * FROM downloads WHERE opId = ? AND operation_type = ? AND status = ?", opId, opType, LoadStatus.COMPLETED.ordinal())).call();
	}

	@Override
	public void updateDownloadStatus(long id, int status, int opType) {
		// Arguments go in placeholder order (status, id, operation_type), not in this method's
		// parameter order.
		execute(__preparedStmtOfUpdateDownloadStatus, status, id, opType);
	}

	@Override
	public void setDownloadStatuses(List<Integer> statuses, int status, int opType) {
		// Compiles a fresh statement on each call, because the number of placeholders varies with
		// statuses.size().
		execute("UPDATE downloads SET status = ? WHERE status IN (?) AND operation_type = ?", status, statuses, opType);
	}

	@Override
	public void deleteDownloadByOpId(long opId) {
		execute(__preparedStmtOfDeleteDownloadByOpId, opId);
	}

	@Override
	public void clearDownloads() {
		execute(__preparedStmtOfClearDownloads);
	}

	@Override
	public long insertUpload(UploadEntity upload) {
		// Wraps the single upload in a one-element list and returns that element's row id.
		return insertUploads(Collections.singletonList(upload)).get(0);
	}

	@Override
	public List<Long> insertUploads(List<UploadEntity> uploads) {
		return insert(__insertionAdapterOfUploadEntity, uploads);
	}

	@Override
	public UploadEntity getUploadById(long id) {
		final List<UploadEntity> _result = new UploadListQuery(this, query("SELECT * FROM uploads WHERE id = ?", id)).call();
		// No matching row gives an empty list and so a null result; otherwise the first row is
		// returned.
		return _result.isEmpty() ? null : _result.get(0);
	}

	@Override
	public List<UploadEntity> getUploadsByOperationType(int opType) {
		return new UploadListQuery(this, query("SELECT * FROM uploads WHERE operation_type = ?", opType)).call();
	}

	@Override
	public List<UploadEntity> getUploadsByStatus(List<Integer> statuses, int opType) {
		return new UploadListQuery(this, query("SELECT * FROM uploads WHERE status IN (?) AND operation_type = ?", statuses, opType)).call();
	}

	@Override
	public List<UploadEntity> getUploadsPage(List<Integer> statuses, int limit, int opType) {
		// LIMIT ? takes the last argument, so limit goes after opType. Rows come back lowest id
		// first.
		return new UploadListQuery(this, query("SELECT * FROM uploads WHERE status IN (?) AND operation_type = ? ORDER BY id LIMIT ?", statuses, opType, limit)).call();
	}

	@Override
	public int countUploadsByStatus(List<Integer> statuses, int opType) {
		final RoomSQLiteQuery _statement = query("SELECT COUNT(*) FROM uploads WHERE status IN (?) AND operation_type = ?", statuses, opType);
		final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
		try {
			// COUNT(*) yields one row, read from column 0; the 0 fallback covers a cursor with no
			// rows.
			return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
		} finally {
			_cursor.close();
			// The statement is released here because no query object keeps it.
			_statement.release();
		}
	}

	@Override
	public Observable<List<UploadEntity>> observeUploads() {
		// RxRoom runs the same UploadListQuery again each time the uploads table is invalidated,
		// so that class keeps its statement until finalize.
		return RxRoom.createObservable(__db, false, new String[]{"uploads"}, new UploadListQuery(this, query("SELECT * FROM uploads")));
	}

	@Override
	public void updateUploadStatus(long id, int status) {
		// Binds status first and id second, the order of the SQL's placeholders.
		execute(__preparedStmtOfUpdateUploadStatus, status, id);
	}

	@Override
	public int updateUploadProgress(long id, int progress) {
		// Returns the number of updated rows, which is 0 when no upload has that id.
		return execute(__preparedStmtOfUpdateUploadProgress, progress, id);
	}

	@Override
	public void updateUploadStatusByStatus(int status, int oldStatus) {
		// status is the new value and oldStatus is the one matched. Swapping them would change the
		// opposite set of rows.
		execute(__preparedStmtOfUpdateUploadStatusByStatus, status, oldStatus);
	}

	@Override
	public void setUploadStatuses(List<Integer> statuses, int status, int opType) {
		execute("UPDATE uploads SET status = ? WHERE status IN (?) AND operation_type = ?", status, statuses, opType);
	}

	@Override
	public void deleteUploadsByStatus(List<Integer> statuses) {
		// Removes uploads in any of the given statuses, whatever their operation type. An empty
		// list expands to IN () with nothing bound.
		execute("DELETE FROM uploads WHERE status IN (?)", statuses);
	}

	@Override
	public void deleteUpload(long id) {
		execute(__preparedStmtOfDeleteUpload, id);
	}

	@Override
	public void deleteUploadByOpId(long opId) {
		execute(__preparedStmtOfDeleteUploadByOpId, opId);
	}

	@Override
	public void deleteUploadByOpType(int opType) {
		execute(__preparedStmtOfDeleteUploadByOpType, opType);
	}

	@Override
	public void resetUploadRetryCount(long id) {
		execute(__preparedStmtOfResetUploadRetryCount, id);
	}

	@Override
	public void incrementUploadRetryCount(long id) {
		execute(__preparedStmtOfIncrementUploadRetryCount, id);
	}

	@Override
	public void insertSyncFile(SyncEntity syncFile) {
		// The row id returned by insert() is dropped.
		insert(__insertionAdapterOfSyncEntity, Collections.singletonList(syncFile));
	}

	@Override
	public List<SyncEntity> getSyncFiles() {
		// Reads inline instead of through a query class, so the statement is released in the
		// finally below.
		final RoomSQLiteQuery _statement = query("SELECT * FROM sync_files");
		final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
		try {
			final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
			final int _cursorIndexOfFileLocalUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "file_local_uuid");
			final int _cursorIndexOfTreasureFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "treasure_file_id");
			final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
			final int _cursorIndexOfSyncDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_date");
			final List<SyncEntity> _result = new ArrayList<SyncEntity>(_cursor.getCount());
			while(_cursor.moveToNext()) {
				// A NULL id becomes a null Long. The other columns are read by type, in
				// SyncEntity's constructor order.
				final Long _tmpId = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getLong(_cursorIndexOfId);
				_result.add(new SyncEntity(_tmpId, _cursor.getString(_cursorIndexOfFileLocalUuid), _cursor.getString(_cursorIndexOfTreasureFileId), _cursor.getString(_cursorIndexOfFileName), _cursor.getLong(_cursorIndexOfSyncDate)));
			}
			return _result;
		} finally {
			_cursor.close();
			_statement.release();
		}
	}

	@Override
	public void deleteSyncFile(String fileLocalUuid) {
		execute(__preparedStmtOfDeleteSyncFile, fileLocalUuid);
	}

	@Override
	public void clearSyncFiles() {
		execute(__preparedStmtOfClearSyncFiles);
	}

	@Override
	public void insertSyncFolder(SyncFolderEntity folder) {
		insert(__insertionAdapterOfSyncFolderEntity, Collections.singletonList(folder));
	}

	@Override
	public Single<List<SyncFolderEntity>> getSyncFolders() {
		// Single.fromCallable defers the read until subscription and runs it again for each
		// subscriber with the same statement.
		return Single.fromCallable(new SyncFolderListQuery(this, query("SELECT * FROM sync_folders")));
	}

	@Override
	public Observable<List<SyncFolderEntity>> observeSyncFolders() {
		// Uses SyncFolderListAltQuery, so each run triggered by a sync_folders change reuses one
		// bound statement.
		return RxRoom.createObservable(__db, false, new String[]{"sync_folders"}, new SyncFolderListAltQuery(this, query("SELECT * FROM sync_folders")));
	}

	@Override
	public void deleteSyncFolder(String folderPath) {
		execute(__preparedStmtOfDeleteSyncFolder, folderPath);
	}

	@Override
	public void clearEvdaLin() {
		execute(__preparedStmtOfClearEvdaLin);
	}

	/**
	 * Builds a query from sql and its arguments in order; a List argument stands for the "?" of an
	 * IN list and is expanded to one placeholder per value.
	 */
	private static RoomSQLiteQuery query(String sql, Object... args) {
		final StringBuilder _sql = new StringBuilder();
		final List<Object> _args = new ArrayList<Object>();
		int _from = 0;
		for (Object _arg : args) {
			// Each argument consumes the next ? in sql, so arguments must be given in placeholder
			// order and match the placeholders in number.
			final int _at = sql.indexOf('?', _from);
			_sql.append(sql, _from, _at);
			if (_arg instanceof List) {
				// A list adds one ? per element; e.g. [4, 5, 6] writes ?,?,? and adds three bind
				// values, while an empty list writes nothing.
				StringUtil.appendPlaceholders(_sql, ((List<?>) _arg).size());
				_args.addAll((List<?>) _arg);
			} else {
				_sql.append('?');
				_args.add(_arg);
			}
			// Searching resumes after the consumed ?, so a ? already copied is not matched again.
			_from = _at + 1;
		}
		// Copies whatever follows the last consumed ?.
		_sql.append(sql.substring(_from));
		// Worked example: "status IN (?) AND operation_type = ?" with ([1, 3], 2) becomes "status
		// IN (?,?) AND operation_type = ?" with 3 values bound as 1, 3, 2.
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql.toString(), _args.size());
		// SimpleSQLiteQuery.bind binds each value at its position plus one, by type: Integer and
		// Long as long, String as string, null as NULL.
		SimpleSQLiteQuery.bind(_statement, _args.toArray());
		return _statement;
	}

	/**
	 * Shared by every insert method. It runs the adapter's INSERT OR REPLACE for each item inside
	 * one transaction, so if one item throws, none of the batch is committed.
	 */
	private <T> List<Long> insert(EntityInsertionAdapter<T> adapter, List<T> items) {
		// Fails fast if called from inside a suspending transaction.
		__db.assertNotSuspendingTransaction();
		__db.beginTransaction();
		try {
			final List<Long> _result = adapter.insertAndReturnIdsList(items);
			__db.setTransactionSuccessful();
			return _result;
		} finally {
			__db.endTransaction();
		}
	}

	/**
	 * Runs a cached fixed-SQL statement: acquire it, bind args to indexes 1 to n in order, execute
	 * it, then release it in finally even if the update throws.
	 */
	private int execute(SharedSQLiteStatement statement, Object... args) {
		__db.assertNotSuspendingTransaction();
		final SupportSQLiteStatement _stmt = statement.acquire();
		SimpleSQLiteQuery.bind(_stmt, args);
		try {
			return execute(_stmt);
		} finally {
			statement.release(_stmt);
		}
	}

	/**
	 * Used for SQL with IN lists. query() expands and binds the arguments, bindTo copies them onto
	 * a freshly compiled statement, and the pooled query is released before the statement runs.
	 */
	private int execute(String sql, Object... args) {
		__db.assertNotSuspendingTransaction();
		final RoomSQLiteQuery _query = query(sql, args);
		final SupportSQLiteStatement _stmt = __db.compileStatement(_query.getSql());
		_query.bindTo(_stmt);
		_query.release();
		return execute(_stmt);
	}

	/**
	 * Shared tail of both execute forms; it returns executeUpdateDelete's count of affected rows.
	 * If the update throws, setTransactionSuccessful is skipped and endTransaction rolls the
	 * change back.
	 */
	private int execute(SupportSQLiteStatement _stmt) {
		__db.beginTransaction();
		try {
			final int _result = _stmt.executeUpdateDelete();
			__db.setTransactionSuccessful();
			return _result;
		} finally {
			__db.endTransaction();
		}
	}
}
