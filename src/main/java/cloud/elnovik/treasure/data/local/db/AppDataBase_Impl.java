/*
 * Implements the Room database behind AppDataBase. It declares nine SQLite tables, creates and
 * drops them, and checks on each open that the tables on disk match the expected columns, keys and
 * indexes. createOpenHelper wraps a RoomOpenHelper delegate for schema version 16 in the SQLite
 * helper made by the configured factory, and RoomOpenHelper calls back into that delegate on
 * create, migration and open. onOpen stores the database handle and starts the invalidation
 * tracker, which watches the same nine table names that createInvalidationTracker and
 * clearAllTables list. Each DAO getter builds its implementation at most once, passing this
 * database, and caches it in a volatile field.
 */
package cloud.elnovik.treasure.data.local.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import android.content.Context;

import app.cloud.storage.contract.CopyDaoImpl;
import app.cloud.storage.contract.FolderDaoImpl;
import app.cloud.storage.contract.FolderDao;
import app.cloud.storage.contract.TransferDao;
import app.cloud.storage.contract.CopyDao;
import app.cloud.storage.contract.UserDao;
import app.cloud.storage.contract.TransferDaoImpl;
import app.cloud.storage.contract.UserDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;


/**
 * Concrete database that Room opens. The three overrides that build the tracker, clear the tables
 * and make the open helper hold all the schema knowledge. The four DAO getters share this
 * instance's monitor for their one-time construction.
 */
public final class AppDataBase_Impl extends AppDataBase {
  /**
   * Holds the FolderDao built by getFolderDao. It stays null until that first call. It is volatile
   * so that a thread reading it outside the lock sees a fully constructed object.
   */
  public volatile FolderDao _downloadDao;

  /**
   * Holds the TransferDao built by getTransferDao. It is null until first use, and volatile for
   * the same lock-free read as the other DAO fields.
   */
  public volatile TransferDao _syncDao;

  /**
   * Holds the UserDao built by getUserDao. It is null until first use and is read outside the lock
   * once set.
   */
  public volatile UserDao _folderDao;

  /**
   * Holds the CopyDao built by getCopyDao. It is null until first use and is read outside the lock
   * once set.
   */
  public volatile CopyDao _copyDao;

  /**
   * Builds the tracker Room uses to tell observers which tables changed after a write.
   */
  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Both maps are empty: no table here has FTS shadow tables and no views are declared, so the
    // tracker maps nothing beyond the plain table names.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // This table list must name the same nine tables that are created and dropped below. A table
    // left off here is missing from what InvalidationTracker is given.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "downloads","uploads","sync_files","user","sync_folders","folder_content","folder_keys","copy_and_move","copy");
  }

  /**
   * Deletes every row from the nine tables but keeps the tables themselves.
   */
  @Override
  public void clearAllTables() {
    // The false argument says there are no foreign keys to handle, which matches the empty
    // foreign-key sets that onValidateSchema expects for every table.
    super.performClear(false, "downloads","uploads","sync_files","user","sync_folders","folder_content","folder_keys","copy_and_move","copy");
  }

  /**
   * Returns the SQLite helper that opens the database file, with RoomOpenHelper placed in between
   * so that schema creation, migration and identity checks run on open. It throws
   * IllegalArgumentException when the configuration has no context.
   */
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Callback object passed into RoomOpenHelper together with the two hash strings at the end of this call.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(16) {
      // Runs on a new database file and issues the statements one after another on the same
      // handle. IF NOT EXISTS makes each statement a no-op for a table that is already there. The
      // column lists must agree exactly with the TableInfo built in onValidateSchema, or the next
      // open fails validation.
      @Override
      public void createAllTables(final SupportSQLiteDatabase _db) {
        final SupportSQLiteDatabase _db_1 = _db;
        // id has no NOT NULL, so an insert with a null id gets the next AUTOINCREMENT key. This is
        // why validation records id with notNull false and primary-key position 1. ext_file_uuid,
        // storage_id, provider, efk, uri and opId may be null.
        _db_1.execSQL("CREATE TABLE IF NOT EXISTS `downloads` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `file_uuid` TEXT NOT NULL, `ext_file_uuid` TEXT, `storage_id` TEXT, `is_t_cloud` INTEGER NOT NULL, `provider` TEXT, `efk` TEXT, `uri` TEXT, `file_name` TEXT NOT NULL, `file_size` INTEGER NOT NULL, `mime_type` TEXT NOT NULL, `status` INTEGER NOT NULL, `progress` INTEGER NOT NULL, `operation_type` INTEGER NOT NULL, `opId` INTEGER)");
        final SupportSQLiteDatabase _db_2 = _db;
        _db_2.execSQL("CREATE TABLE IF NOT EXISTS `uploads` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `uri` TEXT NOT NULL, `file_name` TEXT NOT NULL, `file_size` INTEGER NOT NULL, `mime_type` TEXT NOT NULL, `last_modified` INTEGER NOT NULL, `root_folder_uuid` TEXT NOT NULL, `storage_uuid` TEXT NOT NULL, `storage_name` TEXT NOT NULL, `status` INTEGER NOT NULL, `progress` INTEGER NOT NULL, `is_secure` INTEGER NOT NULL, `operation_type` INTEGER NOT NULL, `opId` INTEGER, `retryCount` INTEGER)");
        final SupportSQLiteDatabase _db_3 = _db;
        // The table is created before its index, because the index statement needs the table to
        // exist.
        _db_3.execSQL("CREATE TABLE IF NOT EXISTS `sync_files` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `file_local_uuid` TEXT NOT NULL, `treasure_file_id` TEXT NOT NULL, `file_name` TEXT NOT NULL, `sync_date` INTEGER NOT NULL)");
        final SupportSQLiteDatabase _db_4 = _db;
        // The unique pair rejects a second row with the same file_local_uuid and treasure_file_id.
        // For example, inserting ("a","x") twice fails, while ("a","x") and ("a","y") are both
        // kept.
        _db_4.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_sync_files_file_local_uuid_treasure_file_id` ON `sync_files` (`file_local_uuid`, `treasure_file_id`)");
        final SupportSQLiteDatabase _db_5 = _db;
        // Unlike the other id columns, user.id has no AUTOINCREMENT and is NOT NULL, so the caller
        // supplies it. A second insert with the same id conflicts on the primary key.
        _db_5.execSQL("CREATE TABLE IF NOT EXISTS `user` (`id` INTEGER NOT NULL, `data` TEXT NOT NULL, PRIMARY KEY(`id`))");
        final SupportSQLiteDatabase _db_6 = _db;
        _db_6.execSQL("CREATE TABLE IF NOT EXISTS `sync_folders` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `folder_path` TEXT NOT NULL, `is_required` INTEGER NOT NULL)");
        final SupportSQLiteDatabase _db_7 = _db;
        // The key is the pair (uuid, folderKeyId), so the same uuid may appear once under each
        // folderKeyId. For example, uuid "u1" under keys "k1" and "k2" is two rows. Backticks are
        // required at least for `offset`, which is an SQL keyword.
        _db_7.execSQL("CREATE TABLE IF NOT EXISTS `folder_content` (`offset` INTEGER NOT NULL, `uuid` TEXT NOT NULL, `externalFileId` TEXT, `name` TEXT NOT NULL, `lastModified` TEXT NOT NULL, `size` INTEGER NOT NULL, `shared` INTEGER NOT NULL, `favorite` INTEGER NOT NULL, `trashed` INTEGER NOT NULL, `fileType` TEXT NOT NULL, `storageUuid` TEXT, `parentUuid` TEXT, `mimeType` TEXT, `sharedWith` TEXT, `efk` TEXT, `creationDate` TEXT NOT NULL, `deletedAt` TEXT, `restorable` INTEGER, `providerType` TEXT, `sharerEmail` TEXT, `folderKeyId` TEXT NOT NULL, `hash` TEXT NOT NULL, `enabled` INTEGER, PRIMARY KEY(`uuid`, `folderKeyId`))");
        final SupportSQLiteDatabase _db_8 = _db;
        // The key is the pair (keyId, owner), so one keyId can exist separately for each owner
        // value.
        _db_8.execSQL("CREATE TABLE IF NOT EXISTS `folder_keys` (`keyId` TEXT NOT NULL, `folder_uuid` TEXT NOT NULL, `cacheType` TEXT, `sort` TEXT NOT NULL, `pageOffset` INTEGER NOT NULL, `owner` TEXT NOT NULL, PRIMARY KEY(`keyId`, `owner`))");
        final SupportSQLiteDatabase _db_9 = _db;
        // uploadId and downloadId are NOT NULL integers, so every row must carry both values when
        // it is inserted.
        _db_9.execSQL("CREATE TABLE IF NOT EXISTS `copy_and_move` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `is_t_cloud` INTEGER NOT NULL, `file_name` TEXT NOT NULL, `file_size` INTEGER NOT NULL, `mime_type` TEXT, `file_uuid` TEXT NOT NULL, `ext_file_uuid` TEXT, `provider` TEXT, `orig_storage_uuid` TEXT NOT NULL, `orig_folder_uuid` TEXT NOT NULL, `dest_storage_uuid` TEXT NOT NULL, `dest_folder_uuid` TEXT NOT NULL, `dest_storage_name` TEXT NOT NULL, `progress` INTEGER NOT NULL, `status` INTEGER NOT NULL, `operation_type` INTEGER NOT NULL, `is_secure` INTEGER NOT NULL, `efk` TEXT, `uploadId` INTEGER NOT NULL, `downloadId` INTEGER NOT NULL)");
        final SupportSQLiteDatabase _db_10 = _db;
        // The copy table keeps its file list in the single TEXT column file_references rather than
        // in a child table.
        _db_10.execSQL("CREATE TABLE IF NOT EXISTS `copy` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `dest_storage_uuid` TEXT NOT NULL, `dest_folder_uuid` TEXT NOT NULL, `dest_storage_name` TEXT NOT NULL, `file_references` TEXT NOT NULL, `status` INTEGER NOT NULL, `nav_path` TEXT NOT NULL, `op_type` INTEGER NOT NULL)");
        final SupportSQLiteDatabase _db_11 = _db;
        // Holds the single identity row that RoomOpenHelper reads on later opens to confirm the
        // file was built for this schema.
        _db_11.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        final SupportSQLiteDatabase _db_12 = _db;
        // INSERT OR REPLACE keeps it to that one row when this runs again. The hash must equal the
        // first hash string passed to RoomOpenHelper below.
        _db_12.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '985b5aa14d84251c39718460cab1e3b7')");
      }

      // RoomOpenHelper uses this when it discards the schema instead of migrating it. It drops the
      // same nine tables that createAllTables creates, and leaves room_master_table in place.
      @Override
      public void dropAllTables(final SupportSQLiteDatabase _db) {
        final SupportSQLiteDatabase _db_1 = _db;
        _db_1.execSQL("DROP TABLE IF EXISTS `downloads`");
        final SupportSQLiteDatabase _db_2 = _db;
        _db_2.execSQL("DROP TABLE IF EXISTS `uploads`");
        final SupportSQLiteDatabase _db_3 = _db;
        _db_3.execSQL("DROP TABLE IF EXISTS `sync_files`");
        final SupportSQLiteDatabase _db_4 = _db;
        _db_4.execSQL("DROP TABLE IF EXISTS `user`");
        final SupportSQLiteDatabase _db_5 = _db;
        _db_5.execSQL("DROP TABLE IF EXISTS `sync_folders`");
        final SupportSQLiteDatabase _db_6 = _db;
        _db_6.execSQL("DROP TABLE IF EXISTS `folder_content`");
        final SupportSQLiteDatabase _db_7 = _db;
        _db_7.execSQL("DROP TABLE IF EXISTS `folder_keys`");
        final SupportSQLiteDatabase _db_8 = _db;
        _db_8.execSQL("DROP TABLE IF EXISTS `copy_and_move`");
        final SupportSQLiteDatabase _db_9 = _db;
        _db_9.execSQL("DROP TABLE IF EXISTS `copy`");
        // The callbacks do nothing here; each one is only required to be non-null.
        if (AppDataBase_Impl.this.mCallbacks != null) {
          // The list size is read once before the loop, so the loop walks the callbacks present at
          // that moment.
          for (int _i = 0, _size = AppDataBase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            Objects.requireNonNull(AppDataBase_Impl.this.mCallbacks.get(_i));
          }
        }
      }

      // Runs after createAllTables on a new file. Each registered callback is only checked for
      // null here, and none is invoked.
      @Override
      public void onCreate(final SupportSQLiteDatabase _db) {
        if (AppDataBase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDataBase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            Objects.requireNonNull(AppDataBase_Impl.this.mCallbacks.get(_i));
          }
        }
      }

      // Runs on every open, after any creation or migration.
      @Override
      public void onOpen(final SupportSQLiteDatabase _db) {
        // The handle is stored before the tracker and the callbacks run, so anything they trigger
        // through this database uses the newly opened connection.
        AppDataBase_Impl.this.mDatabase = _db;
        // Sets up change tracking on this connection before any callback's onOpen runs, so writes
        // made inside a callback can be observed.
        AppDataBase_Impl.this.internalInitInvalidationTracker(_db);
        // Each registered callback gets onOpen in list order with the same handle.
        if (AppDataBase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDataBase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDataBase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Nothing has to be restored after migrations, because onPreMigrate removes only triggers
      // and no FTS tables are declared.
      @Override
      public void onPostMigrate(final SupportSQLiteDatabase _db) {
      }

      // Runs before any migration step.
      @Override
      public void onPreMigrate(final SupportSQLiteDatabase _db) {
        // Removes Room's FTS sync triggers so that migrations can alter tables without those
        // triggers firing.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Compares each table on disk with the expected definition, in the order downloads, uploads,
      // sync_files, user, sync_folders, folder_content, folder_keys, copy_and_move, copy. It
      // returns at the first mismatch, so the message names only that table and an Expected/Found
      // dump of its definition. It returns a valid result only when all nine match.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase _db) {
        // The map capacity equals the column count, 15 for downloads. Each Column gives the name,
        // SQL type, NOT NULL flag and position in the primary key, where 0 means the column is not
        // part of it.
        final HashMap<String, TableInfo.Column> _columnsDownloads = new HashMap<String, TableInfo.Column>(15);
        // AUTOINCREMENT ids are declared without NOT NULL, so they are expected as notNull false
        // with primary-key position 1.
        _columnsDownloads.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        _columnsDownloads.put("file_uuid", new TableInfo.Column("file_uuid", "TEXT", true, 0, null, 1));
        _columnsDownloads.put("ext_file_uuid", new TableInfo.Column("ext_file_uuid", "TEXT", false, 0, null, 1));
        _columnsDownloads.put("storage_id", new TableInfo.Column("storage_id", "TEXT", false, 0, null, 1));
        _columnsDownloads.put("is_t_cloud", new TableInfo.Column("is_t_cloud", "INTEGER", true, 0, null, 1));
        _columnsDownloads.put("provider", new TableInfo.Column("provider", "TEXT", false, 0, null, 1));
        _columnsDownloads.put("efk", new TableInfo.Column("efk", "TEXT", false, 0, null, 1));
        _columnsDownloads.put("uri", new TableInfo.Column("uri", "TEXT", false, 0, null, 1));
        _columnsDownloads.put("file_name", new TableInfo.Column("file_name", "TEXT", true, 0, null, 1));
        _columnsDownloads.put("file_size", new TableInfo.Column("file_size", "INTEGER", true, 0, null, 1));
        _columnsDownloads.put("mime_type", new TableInfo.Column("mime_type", "TEXT", true, 0, null, 1));
        _columnsDownloads.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
        _columnsDownloads.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0, null, 1));
        _columnsDownloads.put("operation_type", new TableInfo.Column("operation_type", "INTEGER", true, 0, null, 1));
        _columnsDownloads.put("opId", new TableInfo.Column("opId", "INTEGER", false, 0, null, 1));
        // The empty foreign-key and index sets mean that any index or foreign key added to
        // downloads on disk would make the comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysDownloads = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDownloads = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDownloads = new TableInfo("downloads", _columnsDownloads, _foreignKeysDownloads, _indicesDownloads);
        // Reads the live definition of the table from the open database so it can be compared by
        // value with the expected one.
        final TableInfo _existingDownloads = TableInfo.read(_db, "downloads");
        // TableInfo equality covers the name, columns, foreign keys and indexes. A column whose
        // type or nullability differs, or an extra column, fails the check.
        if (!_infoDownloads.equals(_existingDownloads)) {
          // The message pairs the table name with the entity class it maps to, followed by both
          // definitions, to show exactly what differs.
          return new RoomOpenHelper.ValidationResult(false, "downloads(cloud.elnovik.treasure.data.models.storage.load.DownloadEntity).\n"
                  + " Expected:\n" + _infoDownloads + "\n"
                  + " Found:\n" + _existingDownloads);
        }
        final HashMap<String, TableInfo.Column> _columnsUploads = new HashMap<String, TableInfo.Column>(15);
        _columnsUploads.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        _columnsUploads.put("uri", new TableInfo.Column("uri", "TEXT", true, 0, null, 1));
        _columnsUploads.put("file_name", new TableInfo.Column("file_name", "TEXT", true, 0, null, 1));
        _columnsUploads.put("file_size", new TableInfo.Column("file_size", "INTEGER", true, 0, null, 1));
        _columnsUploads.put("mime_type", new TableInfo.Column("mime_type", "TEXT", true, 0, null, 1));
        _columnsUploads.put("last_modified", new TableInfo.Column("last_modified", "INTEGER", true, 0, null, 1));
        _columnsUploads.put("root_folder_uuid", new TableInfo.Column("root_folder_uuid", "TEXT", true, 0, null, 1));
        _columnsUploads.put("storage_uuid", new TableInfo.Column("storage_uuid", "TEXT", true, 0, null, 1));
        _columnsUploads.put("storage_name", new TableInfo.Column("storage_name", "TEXT", true, 0, null, 1));
        _columnsUploads.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
        _columnsUploads.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0, null, 1));
        _columnsUploads.put("is_secure", new TableInfo.Column("is_secure", "INTEGER", true, 0, null, 1));
        _columnsUploads.put("operation_type", new TableInfo.Column("operation_type", "INTEGER", true, 0, null, 1));
        _columnsUploads.put("opId", new TableInfo.Column("opId", "INTEGER", false, 0, null, 1));
        _columnsUploads.put("retryCount", new TableInfo.Column("retryCount", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUploads = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUploads = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUploads = new TableInfo("uploads", _columnsUploads, _foreignKeysUploads, _indicesUploads);
        final TableInfo _existingUploads = TableInfo.read(_db, "uploads");
        if (!_infoUploads.equals(_existingUploads)) {
          return new RoomOpenHelper.ValidationResult(false, "uploads(cloud.elnovik.treasure.data.models.storage.load.UploadEntity).\n"
                  + " Expected:\n" + _infoUploads + "\n"
                  + " Found:\n" + _existingUploads);
        }
        final HashMap<String, TableInfo.Column> _columnsSyncFiles = new HashMap<String, TableInfo.Column>(5);
        _columnsSyncFiles.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        _columnsSyncFiles.put("file_local_uuid", new TableInfo.Column("file_local_uuid", "TEXT", true, 0, null, 1));
        _columnsSyncFiles.put("treasure_file_id", new TableInfo.Column("treasure_file_id", "TEXT", true, 0, null, 1));
        _columnsSyncFiles.put("file_name", new TableInfo.Column("file_name", "TEXT", true, 0, null, 1));
        _columnsSyncFiles.put("sync_date", new TableInfo.Column("sync_date", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSyncFiles = new HashSet<TableInfo.ForeignKey>(0);
        // sync_files is the only table that expects an index. The entry must repeat the name,
        // uniqueness and column order of the CREATE UNIQUE INDEX statement.
        final HashSet<TableInfo.Index> _indicesSyncFiles = new HashSet<TableInfo.Index>(1);
        _indicesSyncFiles.add(new TableInfo.Index("index_sync_files_file_local_uuid_treasure_file_id", true, Arrays.asList("file_local_uuid", "treasure_file_id")));
        final TableInfo _infoSyncFiles = new TableInfo("sync_files", _columnsSyncFiles, _foreignKeysSyncFiles, _indicesSyncFiles);
        final TableInfo _existingSyncFiles = TableInfo.read(_db, "sync_files");
        if (!_infoSyncFiles.equals(_existingSyncFiles)) {
          return new RoomOpenHelper.ValidationResult(false, "sync_files(cloud.elnovik.treasure.data.models.storage.sync.SyncEntity).\n"
                  + " Expected:\n" + _infoSyncFiles + "\n"
                  + " Found:\n" + _existingSyncFiles);
        }
        final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(2);
        // Unlike the other id columns, user.id is expected as notNull true, because its CREATE
        // statement declares NOT NULL together with a table-level PRIMARY KEY.
        _columnsUser.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsUser.put("data", new TableInfo.Column("data", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUser = new TableInfo("user", _columnsUser, _foreignKeysUser, _indicesUser);
        final TableInfo _existingUser = TableInfo.read(_db, "user");
        if (!_infoUser.equals(_existingUser)) {
          return new RoomOpenHelper.ValidationResult(false, "user(cloud.elnovik.treasure.data.models.auth.user.UserEntity).\n"
                  + " Expected:\n" + _infoUser + "\n"
                  + " Found:\n" + _existingUser);
        }
        // The local names here differ from the table name, but the TableInfo below is built for
        // and read from sync_folders.
        final HashMap<String, TableInfo.Column> _columnsEvdaLin = new HashMap<String, TableInfo.Column>(3);
        _columnsEvdaLin.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        _columnsEvdaLin.put("folder_path", new TableInfo.Column("folder_path", "TEXT", true, 0, null, 1));
        _columnsEvdaLin.put("is_required", new TableInfo.Column("is_required", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEvdaLin = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEvdaLin = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEvdaLin = new TableInfo("sync_folders", _columnsEvdaLin, _foreignKeysEvdaLin, _indicesEvdaLin);
        final TableInfo _existingEvdaLin = TableInfo.read(_db, "sync_folders");
        if (!_infoEvdaLin.equals(_existingEvdaLin)) {
          return new RoomOpenHelper.ValidationResult(false, "sync_folders(cloud.elnovik.treasure.data.models.storage.SyncFolderEntity).\n"
                  + " Expected:\n" + _infoEvdaLin + "\n"
                  + " Found:\n" + _existingEvdaLin);
        }
        // This map is sized for the 23 columns of folder_content.
        final HashMap<String, TableInfo.Column> _columnsFolderContent = new HashMap<String, TableInfo.Column>(23);
        // offset is NOT NULL and is not part of the primary key, so rows can share an offset.
        _columnsFolderContent.put("offset", new TableInfo.Column("offset", "INTEGER", true, 0, null, 1));
        _columnsFolderContent.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1, null, 1));
        _columnsFolderContent.put("externalFileId", new TableInfo.Column("externalFileId", "TEXT", false, 0, null, 1));
        _columnsFolderContent.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsFolderContent.put("lastModified", new TableInfo.Column("lastModified", "TEXT", true, 0, null, 1));
        _columnsFolderContent.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, 1));
        _columnsFolderContent.put("shared", new TableInfo.Column("shared", "INTEGER", true, 0, null, 1));
        _columnsFolderContent.put("favorite", new TableInfo.Column("favorite", "INTEGER", true, 0, null, 1));
        _columnsFolderContent.put("trashed", new TableInfo.Column("trashed", "INTEGER", true, 0, null, 1));
        _columnsFolderContent.put("fileType", new TableInfo.Column("fileType", "TEXT", true, 0, null, 1));
        _columnsFolderContent.put("storageUuid", new TableInfo.Column("storageUuid", "TEXT", false, 0, null, 1));
        _columnsFolderContent.put("parentUuid", new TableInfo.Column("parentUuid", "TEXT", false, 0, null, 1));
        _columnsFolderContent.put("mimeType", new TableInfo.Column("mimeType", "TEXT", false, 0, null, 1));
        _columnsFolderContent.put("sharedWith", new TableInfo.Column("sharedWith", "TEXT", false, 0, null, 1));
        _columnsFolderContent.put("efk", new TableInfo.Column("efk", "TEXT", false, 0, null, 1));
        _columnsFolderContent.put("creationDate", new TableInfo.Column("creationDate", "TEXT", true, 0, null, 1));
        _columnsFolderContent.put("deletedAt", new TableInfo.Column("deletedAt", "TEXT", false, 0, null, 1));
        _columnsFolderContent.put("restorable", new TableInfo.Column("restorable", "INTEGER", false, 0, null, 1));
        _columnsFolderContent.put("providerType", new TableInfo.Column("providerType", "TEXT", false, 0, null, 1));
        _columnsFolderContent.put("sharerEmail", new TableInfo.Column("sharerEmail", "TEXT", false, 0, null, 1));
        // Position 2 makes folderKeyId the second key column after uuid at position 1. This
        // matches PRIMARY KEY(uuid, folderKeyId), and reversing the positions would fail
        // validation.
        _columnsFolderContent.put("folderKeyId", new TableInfo.Column("folderKeyId", "TEXT", true, 2, null, 1));
        _columnsFolderContent.put("hash", new TableInfo.Column("hash", "TEXT", true, 0, null, 1));
        _columnsFolderContent.put("enabled", new TableInfo.Column("enabled", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFolderContent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFolderContent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFolderContent = new TableInfo("folder_content", _columnsFolderContent, _foreignKeysFolderContent, _indicesFolderContent);
        final TableInfo _existingFolderContent = TableInfo.read(_db, "folder_content");
        if (!_infoFolderContent.equals(_existingFolderContent)) {
          return new RoomOpenHelper.ValidationResult(false, "folder_content(cloud.elnovik.treasure.data.models.storage.folder.FolderContentEntity).\n"
                  + " Expected:\n" + _infoFolderContent + "\n"
                  + " Found:\n" + _existingFolderContent);
        }
        final HashMap<String, TableInfo.Column> _columnsFolderKeys = new HashMap<String, TableInfo.Column>(6);
        // keyId at position 1 and owner at position 2 mirror PRIMARY KEY(keyId, owner) in the
        // CREATE statement.
        _columnsFolderKeys.put("keyId", new TableInfo.Column("keyId", "TEXT", true, 1, null, 1));
        _columnsFolderKeys.put("folder_uuid", new TableInfo.Column("folder_uuid", "TEXT", true, 0, null, 1));
        _columnsFolderKeys.put("cacheType", new TableInfo.Column("cacheType", "TEXT", false, 0, null, 1));
        _columnsFolderKeys.put("sort", new TableInfo.Column("sort", "TEXT", true, 0, null, 1));
        _columnsFolderKeys.put("pageOffset", new TableInfo.Column("pageOffset", "INTEGER", true, 0, null, 1));
        _columnsFolderKeys.put("owner", new TableInfo.Column("owner", "TEXT", true, 2, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFolderKeys = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFolderKeys = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFolderKeys = new TableInfo("folder_keys", _columnsFolderKeys, _foreignKeysFolderKeys, _indicesFolderKeys);
        final TableInfo _existingFolderKeys = TableInfo.read(_db, "folder_keys");
        if (!_infoFolderKeys.equals(_existingFolderKeys)) {
          return new RoomOpenHelper.ValidationResult(false, "folder_keys(cloud.elnovik.treasure.data.models.storage.folder.FolderKey).\n"
                  + " Expected:\n" + _infoFolderKeys + "\n"
                  + " Found:\n" + _existingFolderKeys);
        }
        // This map is sized for the 20 columns of copy_and_move.
        final HashMap<String, TableInfo.Column> _columnsCopyAndMove = new HashMap<String, TableInfo.Column>(20);
        _columnsCopyAndMove.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        _columnsCopyAndMove.put("is_t_cloud", new TableInfo.Column("is_t_cloud", "INTEGER", true, 0, null, 1));
        _columnsCopyAndMove.put("file_name", new TableInfo.Column("file_name", "TEXT", true, 0, null, 1));
        _columnsCopyAndMove.put("file_size", new TableInfo.Column("file_size", "INTEGER", true, 0, null, 1));
        _columnsCopyAndMove.put("mime_type", new TableInfo.Column("mime_type", "TEXT", false, 0, null, 1));
        _columnsCopyAndMove.put("file_uuid", new TableInfo.Column("file_uuid", "TEXT", true, 0, null, 1));
        _columnsCopyAndMove.put("ext_file_uuid", new TableInfo.Column("ext_file_uuid", "TEXT", false, 0, null, 1));
        _columnsCopyAndMove.put("provider", new TableInfo.Column("provider", "TEXT", false, 0, null, 1));
        _columnsCopyAndMove.put("orig_storage_uuid", new TableInfo.Column("orig_storage_uuid", "TEXT", true, 0, null, 1));
        _columnsCopyAndMove.put("orig_folder_uuid", new TableInfo.Column("orig_folder_uuid", "TEXT", true, 0, null, 1));
        _columnsCopyAndMove.put("dest_storage_uuid", new TableInfo.Column("dest_storage_uuid", "TEXT", true, 0, null, 1));
        _columnsCopyAndMove.put("dest_folder_uuid", new TableInfo.Column("dest_folder_uuid", "TEXT", true, 0, null, 1));
        _columnsCopyAndMove.put("dest_storage_name", new TableInfo.Column("dest_storage_name", "TEXT", true, 0, null, 1));
        _columnsCopyAndMove.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0, null, 1));
        _columnsCopyAndMove.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
        _columnsCopyAndMove.put("operation_type", new TableInfo.Column("operation_type", "INTEGER", true, 0, null, 1));
        _columnsCopyAndMove.put("is_secure", new TableInfo.Column("is_secure", "INTEGER", true, 0, null, 1));
        _columnsCopyAndMove.put("efk", new TableInfo.Column("efk", "TEXT", false, 0, null, 1));
        _columnsCopyAndMove.put("uploadId", new TableInfo.Column("uploadId", "INTEGER", true, 0, null, 1));
        _columnsCopyAndMove.put("downloadId", new TableInfo.Column("downloadId", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCopyAndMove = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCopyAndMove = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCopyAndMove = new TableInfo("copy_and_move", _columnsCopyAndMove, _foreignKeysCopyAndMove, _indicesCopyAndMove);
        final TableInfo _existingCopyAndMove = TableInfo.read(_db, "copy_and_move");
        if (!_infoCopyAndMove.equals(_existingCopyAndMove)) {
          return new RoomOpenHelper.ValidationResult(false, "copy_and_move(cloud.elnovik.treasure.data.models.storage.load.CpMvEntity).\n"
                  + " Expected:\n" + _infoCopyAndMove + "\n"
                  + " Found:\n" + _existingCopyAndMove);
        }
        // This map is sized for the 8 columns of copy.
        final HashMap<String, TableInfo.Column> _columnsCopy = new HashMap<String, TableInfo.Column>(8);
        _columnsCopy.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        _columnsCopy.put("dest_storage_uuid", new TableInfo.Column("dest_storage_uuid", "TEXT", true, 0, null, 1));
        _columnsCopy.put("dest_folder_uuid", new TableInfo.Column("dest_folder_uuid", "TEXT", true, 0, null, 1));
        _columnsCopy.put("dest_storage_name", new TableInfo.Column("dest_storage_name", "TEXT", true, 0, null, 1));
        _columnsCopy.put("file_references", new TableInfo.Column("file_references", "TEXT", true, 0, null, 1));
        _columnsCopy.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
        _columnsCopy.put("nav_path", new TableInfo.Column("nav_path", "TEXT", true, 0, null, 1));
        _columnsCopy.put("op_type", new TableInfo.Column("op_type", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCopy = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCopy = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCopy = new TableInfo("copy", _columnsCopy, _foreignKeysCopy, _indicesCopy);
        final TableInfo _existingCopy = TableInfo.read(_db, "copy");
        if (!_infoCopy.equals(_existingCopy)) {
          return new RoomOpenHelper.ValidationResult(false, "copy(cloud.elnovik.treasure.data.models.storage.operation.CopyEntity).\n"
                  + " Expected:\n" + _infoCopy + "\n"
                  + " Found:\n" + _existingCopy);
        }
        // Reached only after all nine tables have compared equal; the null message is used only
        // for a successful result.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "985b5aa14d84251c39718460cab1e3b7", "5dd1ebeb26f3aab02ec5775b36273a37");
    // The context and the name both come from the configuration; a null name is passed on to the
    // factory as it is.
    final Context _context = configuration.context;
    final String _name = configuration.name;
    // A context is required before the helper configuration can be built.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    // _openHelper is passed as the callback, so the helper the factory builds calls into
    // RoomOpenHelper, and through it this delegate, on create, upgrade and open.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = new SupportSQLiteOpenHelper.Configuration(_context, _name, _openHelper, false, false);
    // Whatever configuration.sqliteOpenHelperFactory builds from this config is returned unchanged.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Returns the single CopyDao for this database and creates it on first use.
   */
  @Override
  public CopyDao getCopyDao() {
    // The fast path skips the lock once the field is set.
    if (_copyDao != null) {
      return _copyDao;
    } else {
      // Locking on this makes concurrent first callers wait for each other, and the other DAO
      // getters use the same monitor.
      synchronized(this) {
        // The null check is repeated inside the lock because another thread may have created the
        // DAO between the first check and acquiring the lock. This keeps construction to one
        // instance.
        if(_copyDao == null) {
          _copyDao = new CopyDaoImpl(this);
        }
        return _copyDao;
      }
    }
  }

  /**
   * Returns the single FolderDao and caches it in _downloadDao with the same check, lock and
   * recheck steps as getCopyDao.
   */
  @Override
  public FolderDao getFolderDao() {
    if (_downloadDao != null) {
      return _downloadDao;
    } else {
      synchronized(this) {
        if(_downloadDao == null) {
          _downloadDao = new FolderDaoImpl(this);
        }
        return _downloadDao;
      }
    }
  }

  /**
   * Returns the single TransferDao and caches it in _syncDao with the same check, lock and recheck
   * steps.
   */
  @Override
  public TransferDao getTransferDao() {
    if (_syncDao != null) {
      return _syncDao;
    } else {
      synchronized(this) {
        if(_syncDao == null) {
          _syncDao = new TransferDaoImpl(this);
        }
        return _syncDao;
      }
    }
  }

  /**
   * Returns the single UserDao and caches it in _folderDao with the same check, lock and recheck
   * steps.
   */
  @Override
  public UserDao getUserDao() {
    if (_folderDao != null) {
      return _folderDao;
    } else {
      synchronized(this) {
        if(_folderDao == null) {
          _folderDao = new UserDaoImpl(this);
        }
        return _folderDao;
      }
    }
  }
}
