package app.cloud.storage.contract;

import cloud.elnovik.treasure.data.models.storage.SyncFolderEntity;
import cloud.elnovik.treasure.data.models.storage.load.DownloadEntity;
import cloud.elnovik.treasure.data.models.storage.load.UploadEntity;
import cloud.elnovik.treasure.data.models.storage.sync.SyncEntity;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One insertion adapter per table and one fixed SQL statement per write operation, all bound to
 * the same __db. The callables in this package read these fields directly, so they stay public and
 * final.
 */
public final class TransferDaoImpl implements TransferDao {
	public final r0.x.h __db;

	public final r0.x.c<DownloadEntity> __insertionAdapterOfDownloadEntity;

	public final r0.x.c<UploadEntity> __insertionAdapterOfUploadEntity;

	public final r0.x.c<SyncEntity> __insertionAdapterOfSyncEntity;

	public final r0.x.c<SyncFolderEntity> __insertionAdapterOfSyncFolderEntity;

	public final r0.x.p __preparedStmtOfDeleteDownload;

	public final r0.x.p __preparedStmtOfDeleteDownloadByOpId;

	public final r0.x.p __preparedStmtOfClearDownloads;

	public final r0.x.p __preparedStmtOfUpdateDownloadStatus;

	public final r0.x.p __preparedStmtOfUpdateDownloadStatusByStatus;

	public final r0.x.p __preparedStmtOfUpdateDownloadStatusAndUri;

	public final r0.x.p __preparedStmtOfUpdateDownloadProgress;

	public final r0.x.p __preparedStmtOfDeleteUploadByOpId;

	public final r0.x.p __preparedStmtOfDeleteUpload;

	public final r0.x.p __preparedStmtOfDeleteUploadByOpType;

	public final r0.x.p __preparedStmtOfUpdateUploadStatus;

	public final r0.x.p __preparedStmtOfUpdateUploadProgress;

	public final r0.x.p __preparedStmtOfUpdateUploadStatusByStatus;

	public final r0.x.p __preparedStmtOfResetUploadRetryCount;

	public final r0.x.p __preparedStmtOfIncrementUploadRetryCount;

	public final r0.x.p __preparedStmtOfClearSyncFiles;

	public final r0.x.p __preparedStmtOfDeleteSyncFile;

	public final r0.x.p __preparedStmtOfDeleteSyncFolder;

	public final r0.x.p __preparedStmtOfClearEvdaLin;

	public TransferDaoImpl(r0.x.h __db) {
		this.__db = __db;
		new AtomicBoolean(false);
		this.__insertionAdapterOfDownloadEntity = new r0.x.c(__db) {
			@Override
			public String b() {
				// The placeholder order must match the bind indexes in d(): id is 1, opId is 15.
				// OR REPLACE overwrites a conflicting row whole, so status and progress take the
				// entity's values too.
				return "INSERT OR REPLACE INTO `downloads` (`id`,`file_uuid`,`ext_file_uuid`,`storage_id`,`is_t_cloud`,`provider`,`efk`,`uri`,`file_name`,`file_size`,`mime_type`,`status`,`progress`,`operation_type`,`opId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			}

			@Override
			public void d(r0.z.a.f.f statement, Object value) {
				// Nullable fields bind NULL rather than a value. Primitive fields (is_t_cloud,
				// file_size, status, progress, operation_type) always bind a number.
				DownloadEntity entity = (DownloadEntity) value;
				if(entity.getDownloadId() == null) {
					statement.f.bindNull(1);
				}
				else {
					final long longValue = entity.getDownloadId();
					statement.f.bindLong(1, longValue);
				}
				if(entity.getFileUuid() == null) {
					statement.f.bindNull(2);
				}
				else {
					final String _tmp = entity.getFileUuid();
					statement.f.bindString(2, _tmp);
				}
				if(entity.getExternalFileId() == null) {
					statement.f.bindNull(3);
				}
				else {
					final String _tmp_1 = entity.getExternalFileId();
					statement.f.bindString(3, _tmp_1);
				}
				if(entity.getStorageUuid() == null) {
					statement.f.bindNull(4);
				}
				else {
					final String _tmp_2 = entity.getStorageUuid();
					statement.f.bindString(4, _tmp_2);
				}
				// Booleans are stored as 1 or 0. Readers treat any nonzero value as true.
				final int _tmp_3 = entity.isTcloud() ? 1 : 0;
				statement.f.bindLong(5, _tmp_3);
				if(entity.getProvider() == null) {
					statement.f.bindNull(6);
				}
				else {
					final String _tmp_4 = entity.getProvider();
					statement.f.bindString(6, _tmp_4);
				}
				if(entity.getEfk() == null) {
					statement.f.bindNull(7);
				}
				else {
					final String _tmp_5 = entity.getEfk();
					statement.f.bindString(7, _tmp_5);
				}
				if(entity.getUri() == null) {
					statement.f.bindNull(8);
				}
				else {
					final String _tmp_6 = entity.getUri();
					statement.f.bindString(8, _tmp_6);
				}
				if(entity.getFileName() == null) {
					statement.f.bindNull(9);
				}
				else {
					final String _tmp_7 = entity.getFileName();
					statement.f.bindString(9, _tmp_7);
				}
				final long _tmp_8 = entity.getFileSize();
				statement.f.bindLong(10, _tmp_8);
				if(entity.getMimeType() == null) {
					statement.f.bindNull(11);
				}
				else {
					final String _tmp_9 = entity.getMimeType();
					statement.f.bindString(11, _tmp_9);
				}
				final long _tmp_10 = entity.getStatus();
				statement.f.bindLong(12, _tmp_10);
				final long _tmp_11 = entity.getProgress();
				statement.f.bindLong(13, _tmp_11);
				final long _tmp_12 = entity.getOpType();
				statement.f.bindLong(14, _tmp_12);
				if(entity.getOpId() == null) {
					statement.f.bindNull(15);
				}
				else {
					final long _tmp_13 = entity.getOpId();
					statement.f.bindLong(15, _tmp_13);
				}
			}
		};
		this.__insertionAdapterOfUploadEntity = new r0.x.c(__db) {
			@Override
			public String b() {
				// The column order must match the bind indexes below: id is 1, retryCount is 15.
				return "INSERT OR REPLACE INTO `uploads` (`id`,`uri`,`file_name`,`file_size`,`mime_type`,`last_modified`,`root_folder_uuid`,`storage_uuid`,`storage_name`,`status`,`progress`,`is_secure`,`operation_type`,`opId`,`retryCount`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			}

			@Override
			public void d(r0.z.a.f.f statement, Object value) {
				UploadEntity entity = (UploadEntity) value;
				if(entity.getUploadId() == null) {
					statement.f.bindNull(1);
				}
				else {
					final long _tmp = entity.getUploadId();
					statement.f.bindLong(1, _tmp);
				}
				if(entity.getUri() == null) {
					statement.f.bindNull(2);
				}
				else {
					final String _tmp_1 = entity.getUri();
					statement.f.bindString(2, _tmp_1);
				}
				if(entity.getFileName() == null) {
					statement.f.bindNull(3);
				}
				else {
					final String _tmp_2 = entity.getFileName();
					statement.f.bindString(3, _tmp_2);
				}
				final long _tmp_3 = entity.getFileSize();
				statement.f.bindLong(4, _tmp_3);
				if(entity.getMimeType() == null) {
					statement.f.bindNull(5);
				}
				else {
					final String _tmp_4 = entity.getMimeType();
					statement.f.bindString(5, _tmp_4);
				}
				final long _tmp_5 = entity.getLastModified();
				statement.f.bindLong(6, _tmp_5);
				if(entity.getRootFolderUuid() == null) {
					statement.f.bindNull(7);
				}
				else {
					final String _tmp_6 = entity.getRootFolderUuid();
					statement.f.bindString(7, _tmp_6);
				}
				if(entity.getStorageUuid() == null) {
					statement.f.bindNull(8);
				}
				else {
					final String _tmp_7 = entity.getStorageUuid();
					statement.f.bindString(8, _tmp_7);
				}
				if(entity.getStorageName() == null) {
					statement.f.bindNull(9);
				}
				else {
					final String _tmp_8 = entity.getStorageName();
					statement.f.bindString(9, _tmp_8);
				}
				final long _tmp_9 = entity.getStatus();
				statement.f.bindLong(10, _tmp_9);
				final long _tmp_10 = entity.getProgress();
				statement.f.bindLong(11, _tmp_10);
				final int _tmp_11 = entity.isSecure() ? 1 : 0;
				statement.f.bindLong(12, _tmp_11);
				final long _tmp_12 = entity.getOpType();
				statement.f.bindLong(13, _tmp_12);
				if(entity.getOpId() == null) {
					statement.f.bindNull(14);
				}
				else {
					final long _tmp_13 = entity.getOpId();
					statement.f.bindLong(14, _tmp_13);
				}
				// A null retryCount is stored as NULL. The increment statement leaves such a row
				// NULL, because NULL + 1 is NULL in SQL.
				if(entity.getRetryCount() == null) {
					statement.f.bindNull(15);
				}
				else {
					final long _tmp_14 = entity.getRetryCount().intValue();
					statement.f.bindLong(15, _tmp_14);
				}
			}
		};
		this.__insertionAdapterOfSyncEntity = new r0.x.c(__db) {
			@Override
			public String b() {
				// id is 1 and sync_date is 5. sync_date is always bound as a number, never NULL.
				return "INSERT OR REPLACE INTO `sync_files` (`id`,`file_local_uuid`,`treasure_file_id`,`file_name`,`sync_date`) VALUES (?,?,?,?,?)";
			}

			@Override
			public void d(r0.z.a.f.f statement, Object value) {
				SyncEntity entity = (SyncEntity) value;
				if(entity.getId() == null) {
					statement.f.bindNull(1);
				}
				else {
					final long _tmp = entity.getId();
					statement.f.bindLong(1, _tmp);
				}
				if(entity.getFileLocalUuid() == null) {
					statement.f.bindNull(2);
				}
				else {
					final String _tmp_1 = entity.getFileLocalUuid();
					statement.f.bindString(2, _tmp_1);
				}
				if(entity.getTreasureFileId() == null) {
					statement.f.bindNull(3);
				}
				else {
					final String _tmp_2 = entity.getTreasureFileId();
					statement.f.bindString(3, _tmp_2);
				}
				if(entity.getFileName() == null) {
					statement.f.bindNull(4);
				}
				else {
					final String _tmp_3 = entity.getFileName();
					statement.f.bindString(4, _tmp_3);
				}
				final long _tmp_4 = entity.getSyncDate();
				statement.f.bindLong(5, _tmp_4);
			}
		};
		this.__insertionAdapterOfSyncFolderEntity = new r0.x.c(__db) {
			@Override
			public String b() {
				// is_required is stored as 1 or 0 from a primitive boolean.
				return "INSERT OR REPLACE INTO `sync_folders` (`id`,`folder_path`,`is_required`) VALUES (?,?,?)";
			}

			@Override
			public void d(r0.z.a.f.f statement, Object value) {
				SyncFolderEntity entity = (SyncFolderEntity) value;
				if(entity.getId() == null) {
					statement.f.bindNull(1);
				}
				else {
					final long _tmp = entity.getId();
					statement.f.bindLong(1, _tmp);
				}
				if(entity.getFolderPath() == null) {
					statement.f.bindNull(2);
				}
				else {
					final String _tmp_1 = entity.getFolderPath();
					statement.f.bindString(2, _tmp_1);
				}
				final int _tmp_2 = entity.isRequired() ? 1 : 0;
				statement.f.bindLong(3, _tmp_2);
			}
		};
		new AtomicBoolean(false);
		new AtomicBoolean(false);
		this.__preparedStmtOfDeleteDownload = new r0.x.p(__db) {
			@Override
			public String b() {
				// Removes at most the row with this id. A missing id changes nothing.
				final String _query = "DELETE FROM downloads WHERE id = ?";
				return _query;
			}
		};
		this.__preparedStmtOfDeleteDownloadByOpId = new r0.x.p(__db) {
			@Override
			public String b() {
				// opId can match several rows. Rows whose opId is NULL are never matched, because
				// = NULL is never true.
				final String _query = "DELETE FROM downloads WHERE opId = ?";
				return _query;
			}
		};
		this.__preparedStmtOfClearDownloads = new r0.x.p(__db) {
			@Override
			public String b() {
				// Removes every download row, whatever its status or type.
				final String _query = "DELETE FROM downloads";
				return _query;
			}
		};
		this.__preparedStmtOfUpdateDownloadStatus = new r0.x.p(__db) {
			@Override
			public String b() {
				// Both id and operation_type must match. The same id with another operation_type
				// is left unchanged.
				final String _query = "UPDATE downloads SET status = ? WHERE  id=? AND operation_type = ?";
				return _query;
			}
		};
		this.__preparedStmtOfUpdateDownloadStatusByStatus = new r0.x.p(__db) {
			@Override
			public String b() {
				// Bulk move from one status to another. The new value binds first, then the old:
				// (3, 1) sets every row with status 1 to 3.
				final String _query = "UPDATE downloads SET status = ? WHERE  status=?";
				return _query;
			}
		};
		this.__preparedStmtOfUpdateDownloadStatusAndUri = new r0.x.p(__db) {
			@Override
			public String b() {
				// Bind order is status, uri, id. Both columns change in one statement.
				final String _query = "UPDATE downloads SET status = ?, uri=? WHERE  id=?";
				return _query;
			}
		};
		this.__preparedStmtOfUpdateDownloadProgress = new r0.x.p(__db) {
			@Override
			public String b() {
				final String _query = "UPDATE downloads SET progress = ? WHERE  id=?";
				return _query;
			}
		};
		this.__preparedStmtOfDeleteUploadByOpId = new r0.x.p(__db) {
			@Override
			public String b() {
				final String _query = "DELETE FROM uploads WHERE opId = ?";
				return _query;
			}
		};
		this.__preparedStmtOfDeleteUpload = new r0.x.p(__db) {
			@Override
			public String b() {
				final String _query = "DELETE FROM uploads WHERE id = ?";
				return _query;
			}
		};
		this.__preparedStmtOfDeleteUploadByOpType = new r0.x.p(__db) {
			@Override
			public String b() {
				// Removes every upload of the given operation type, not a single row.
				final String _query = "DELETE FROM uploads WHERE operation_type = ?";
				return _query;
			}
		};
		this.__preparedStmtOfUpdateUploadStatus = new r0.x.p(__db) {
			@Override
			public String b() {
				final String _query = "UPDATE uploads SET status = ? WHERE  id=?";
				return _query;
			}
		};
		this.__preparedStmtOfUpdateUploadProgress = new r0.x.p(__db) {
			@Override
			public String b() {
				final String _query = "UPDATE uploads SET progress = ? WHERE  id=?";
				return _query;
			}
		};
		this.__preparedStmtOfUpdateUploadStatusByStatus = new r0.x.p(__db) {
			@Override
			public String b() {
				final String _query = "UPDATE uploads SET status = ? WHERE  status=?";
				return _query;
			}
		};
		this.__preparedStmtOfResetUploadRetryCount = new r0.x.p(__db) {
			@Override
			public String b() {
				// Sets 0 whatever the previous value was, including NULL.
				final String _query = "UPDATE uploads SET retryCount = 0 WHERE id = ?";
				return _query;
			}
		};
		this.__preparedStmtOfIncrementUploadRetryCount = new r0.x.p(__db) {
			@Override
			public String b() {
				// Rows with a NULL retryCount stay NULL after this runs.
				final String _query = "UPDATE uploads SET retryCount = retryCount + 1 WHERE id = ?";
				return _query;
			}
		};
		this.__preparedStmtOfClearSyncFiles = new r0.x.p(__db) {
			@Override
			public String b() {
				final String _query = "DELETE FROM sync_files";
				return _query;
			}
		};
		this.__preparedStmtOfDeleteSyncFile = new r0.x.p(__db) {
			@Override
			public String b() {
				// Keyed by file_local_uuid, not by id, so every row with that uuid is removed.
				final String _query = "DELETE FROM sync_files WHERE file_local_uuid = ?";
				return _query;
			}
		};
		this.__preparedStmtOfDeleteSyncFolder = new r0.x.p(__db) {
			@Override
			public String b() {
				// Matches folder_path only by equality with the stored text, so a differently
				// written path for the same folder is not removed.
				final String _query = "DELETE FROM sync_folders WHERE folder_path = ?";
				return _query;
			}
		};
		this.__preparedStmtOfClearEvdaLin = new r0.x.p(__db) {
			@Override
			public String b() {
				final String _query = "DELETE FROM sync_folders";
				return _query;
			}
		};
	}
}
