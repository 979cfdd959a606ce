package cloud.elnovik.treasure.data.local.db;

import android.content.Context;

import app.cloud.storage.contract.CopyDaoImpl;
import app.cloud.storage.contract.FolderDaoImpl;
import app.cloud.storage.contract.Handler2;
import app.cloud.storage.contract.Marker;
import app.cloud.storage.contract.Observer;
import app.cloud.storage.contract.Sink;
import app.cloud.storage.contract.TransferDaoImpl;
import app.cloud.storage.contract.UserDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import r0.x.g;
import r0.x.i;

/**
 * Database implementation over nine tables: it creates, drops and checks their schema, and lazily
 * builds one cached instance per DAO accessor.
 */
public final class AppDataBase_Impl extends AppDataBase {
  /**
   * Volatile so the unlocked first read in the accessors sees a fully built instance. Each field
   * is written at most once, inside synchronized(this).
   */
  public volatile Handler2 _downloadDao;

  public volatile Marker _syncDao;

  public volatile Sink _folderDao;

  public volatile Observer _copyDao;

  @Override
  public g e() {
    // Both maps are empty because the schema has no shadow tables and no views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // This table list must name the same nine tables that are created and dropped below. A table
    // left off here is missing from what g is given.
    return new g(this, _shadowTablesMap, _viewTables, "downloads","uploads","sync_files","user","sync_folders","folder_content","folder_keys","copy_and_move","copy");
  }

  @Override
  public r0.z.a.c f(r0.x.a configuration) {
    // Callback object passed into i together with the two hash strings at the end of this call.
    final i _openHelper = new i(configuration, new i.a(16) {
      @Override
      public void a(final r0.z.a.b _db) {
        final r0.z.a.f.a _db_1 = (r0.z.a.f.a) _db;
        _db_1.f.execSQL("CREATE TABLE IF NOT EXISTS `downloads` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `file_uuid` TEXT NOT NULL, `ext_file_uuid` TEXT, `storage_id` TEXT, `is_t_cloud` INTEGER NOT NULL, `provider` TEXT, `efk` TEXT, `uri` TEXT, `file_name` TEXT NOT NULL, `file_size` INTEGER NOT NULL, `mime_type` TEXT NOT NULL, `status` INTEGER NOT NULL, `progress` INTEGER NOT NULL, `operation_type` INTEGER NOT NULL, `opId` INTEGER)");
        final r0.z.a.f.a _db_2 = (r0.z.a.f.a) _db;
        _db_2.f.execSQL("CREATE TABLE IF NOT EXISTS `uploads` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `uri` TEXT NOT NULL, `file_name` TEXT NOT NULL, `file_size` INTEGER NOT NULL, `mime_type` TEXT NOT NULL, `last_modified` INTEGER NOT NULL, `root_folder_uuid` TEXT NOT NULL, `storage_uuid` TEXT NOT NULL, `storage_name` TEXT NOT NULL, `status` INTEGER NOT NULL, `progress` INTEGER NOT NULL, `is_secure` INTEGER NOT NULL, `operation_type` INTEGER NOT NULL, `opId` INTEGER, `retryCount` INTEGER)");
        final r0.z.a.f.a _db_3 = (r0.z.a.f.a) _db;
        _db_3.f.execSQL("CREATE TABLE IF NOT EXISTS `sync_files` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `file_local_uuid` TEXT NOT NULL, `treasure_file_id` TEXT NOT NULL, `file_name` TEXT NOT NULL, `sync_date` INTEGER NOT NULL)");
        final r0.z.a.f.a _db_4 = (r0.z.a.f.a) _db;
        // Created after sync_files because it indexes that table. Each (file_local_uuid,
        // treasure_file_id) pair may occur at most once, so inserting a duplicate pair violates
        // the constraint.
        _db_4.f.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_sync_files_file_local_uuid_treasure_file_id` ON `sync_files` (`file_local_uuid`, `treasure_file_id`)");
        final r0.z.a.f.a _db_5 = (r0.z.a.f.a) _db;
        // id has no AUTOINCREMENT here, unlike the other tables, so callers supply it. Inserting
        // an id that already exists breaks the primary key.
        _db_5.f.execSQL("CREATE TABLE IF NOT EXISTS `user` (`id` INTEGER NOT NULL, `data` TEXT NOT NULL, PRIMARY KEY(`id`))");
        final r0.z.a.f.a _db_6 = (r0.z.a.f.a) _db;
        _db_6.f.execSQL("CREATE TABLE IF NOT EXISTS `sync_folders` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `folder_path` TEXT NOT NULL, `is_required` INTEGER NOT NULL)");
        final r0.z.a.f.a _db_7 = (r0.z.a.f.a) _db;
        // Composite key: the same uuid may be stored once per folderKeyId. For example, uuid "u1"
        // can have one row under key "k1" and another under "k2".
        _db_7.f.execSQL("CREATE TABLE IF NOT EXISTS `folder_content` (`offset` INTEGER NOT NULL, `uuid` TEXT NOT NULL, `externalFileId` TEXT, `name` TEXT NOT NULL, `lastModified` TEXT NOT NULL, `size` INTEGER NOT NULL, `shared` INTEGER NOT NULL, `favorite` INTEGER NOT NULL, `trashed` INTEGER NOT NULL, `fileType` TEXT NOT NULL, `storageUuid` TEXT, `parentUuid` TEXT, `mimeType` TEXT, `sharedWith` TEXT, `efk` TEXT, `creationDate` TEXT NOT NULL, `deletedAt` TEXT, `restorable` INTEGER, `providerType` TEXT, `sharerEmail` TEXT, `folderKeyId` TEXT NOT NULL, `hash` TEXT NOT NULL, `enabled` INTEGER, PRIMARY KEY(`uuid`, `folderKeyId`))");
        final r0.z.a.f.a _db_8 = (r0.z.a.f.a) _db;
        // Composite key: a keyId may repeat, but only once per owner.
        _db_8.f.execSQL("CREATE TABLE IF NOT EXISTS `folder_keys` (`keyId` TEXT NOT NULL, `folder_uuid` TEXT NOT NULL, `cacheType` TEXT, `sort` TEXT NOT NULL, `pageOffset` INTEGER NOT NULL, `owner` TEXT NOT NULL, PRIMARY KEY(`keyId`, `owner`))");
        final r0.z.a.f.a _db_9 = (r0.z.a.f.a) _db;
        _db_9.f.execSQL("CREATE TABLE IF NOT EXISTS `copy_and_move` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `is_t_cloud` INTEGER NOT NULL, `file_name` TEXT NOT NULL, `file_size` INTEGER NOT NULL, `mime_type` TEXT, `file_uuid` TEXT NOT NULL, `ext_file_uuid` TEXT, `provider` TEXT, `orig_storage_uuid` TEXT NOT NULL, `orig_folder_uuid` TEXT NOT NULL, `dest_storage_uuid` TEXT NOT NULL, `dest_folder_uuid` TEXT NOT NULL, `dest_storage_name` TEXT NOT NULL, `progress` INTEGER NOT NULL, `status` INTEGER NOT NULL, `operation_type` INTEGER NOT NULL, `is_secure` INTEGER NOT NULL, `efk` TEXT, `uploadId` INTEGER NOT NULL, `downloadId` INTEGER NOT NULL)");
        final r0.z.a.f.a _db_10 = (r0.z.a.f.a) _db;
        _db_10.f.execSQL("CREATE TABLE IF NOT EXISTS `copy` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `dest_storage_uuid` TEXT NOT NULL, `dest_folder_uuid` TEXT NOT NULL, `dest_storage_name` TEXT NOT NULL, `file_references` TEXT NOT NULL, `status` INTEGER NOT NULL, `nav_path` TEXT NOT NULL, `op_type` INTEGER NOT NULL)");
        final r0.z.a.f.a _db_11 = (r0.z.a.f.a) _db;
        // Bookkeeping table that holds a single row, id 42.
        _db_11.f.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        final r0.z.a.f.a _db_12 = (r0.z.a.f.a) _db;
        // INSERT OR REPLACE keeps it to that one row when this runs again. The hash must equal the
        // first hash string passed to i below.
        _db_12.f.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '985b5aa14d84251c39718460cab1e3b7')");
      }

      @Override
      public void b(final r0.z.a.b _db) {
        final r0.z.a.f.a _db_1 = (r0.z.a.f.a) _db;
        _db_1.f.execSQL("DROP TABLE IF EXISTS `downloads`");
        final r0.z.a.f.a _db_2 = (r0.z.a.f.a) _db;
        _db_2.f.execSQL("DROP TABLE IF EXISTS `uploads`");
        final r0.z.a.f.a _db_3 = (r0.z.a.f.a) _db;
        _db_3.f.execSQL("DROP TABLE IF EXISTS `sync_files`");
        final r0.z.a.f.a _db_4 = (r0.z.a.f.a) _db;
        _db_4.f.execSQL("DROP TABLE IF EXISTS `user`");
        final r0.z.a.f.a _db_5 = (r0.z.a.f.a) _db;
        _db_5.f.execSQL("DROP TABLE IF EXISTS `sync_folders`");
        final r0.z.a.f.a _db_6 = (r0.z.a.f.a) _db;
        _db_6.f.execSQL("DROP TABLE IF EXISTS `folder_content`");
        final r0.z.a.f.a _db_7 = (r0.z.a.f.a) _db;
        _db_7.f.execSQL("DROP TABLE IF EXISTS `folder_keys`");
        final r0.z.a.f.a _db_8 = (r0.z.a.f.a) _db;
        _db_8.f.execSQL("DROP TABLE IF EXISTS `copy_and_move`");
        final r0.z.a.f.a _db_9 = (r0.z.a.f.a) _db;
        _db_9.f.execSQL("DROP TABLE IF EXISTS `copy`");
        // The callbacks do nothing here; each one is only required to be non-null.
        if (AppDataBase_Impl.this.h_3 != null) {
          for (int _i = 0, _size = AppDataBase_Impl.this.h_3.size(); _i < _size; _i++) {
            Objects.requireNonNull(AppDataBase_Impl.this.h_3.get(_i));
          }
        }
      }

      @Override
      public void c(final r0.z.a.b _db) {
        if (AppDataBase_Impl.this.h_3 != null) {
          for (int _i = 0, _size = AppDataBase_Impl.this.h_3.size(); _i < _size; _i++) {
            Objects.requireNonNull(AppDataBase_Impl.this.h_3.get(_i));
          }
        }
      }

      @Override
      public void d(final r0.z.a.b _db) {
        AppDataBase_Impl.this.a_4 = _db;
        AppDataBase_Impl.this.i(_db);
        if (AppDataBase_Impl.this.h_3 != null) {
          for (int _i = 0, _size = AppDataBase_Impl.this.h_3.size(); _i < _size; _i++) {
            AppDataBase_Impl.this.h_3.get(_i).a(_db);
          }
        }
      }

      @Override
      public void e(final r0.z.a.b _db) {
      }

      @Override
      public void f(final r0.z.a.b _db) {
        r0.x.s.b.a(_db);
      }

      @Override
      public i.b g(final r0.z.a.b _db) {
        // Initial capacity equals the column count, 15 here.
        final HashMap<String, r0.x.s.d.a> _columnsDownloads = new HashMap<String, r0.x.s.d.a>(15);
        // The boolean mirrors NOT NULL in the CREATE statement. The int is the column's position
        // in the primary key, with 0 meaning not part of it. The AUTOINCREMENT id has no NOT NULL,
        // so it reads false, 1.
        _columnsDownloads.put("id", new r0.x.s.d.a("id", "INTEGER", false, 1, null, 1));
        _columnsDownloads.put("file_uuid", new r0.x.s.d.a("file_uuid", "TEXT", true, 0, null, 1));
        _columnsDownloads.put("ext_file_uuid", new r0.x.s.d.a("ext_file_uuid", "TEXT", false, 0, null, 1));
        _columnsDownloads.put("storage_id", new r0.x.s.d.a("storage_id", "TEXT", false, 0, null, 1));
        _columnsDownloads.put("is_t_cloud", new r0.x.s.d.a("is_t_cloud", "INTEGER", true, 0, null, 1));
        _columnsDownloads.put("provider", new r0.x.s.d.a("provider", "TEXT", false, 0, null, 1));
        _columnsDownloads.put("efk", new r0.x.s.d.a("efk", "TEXT", false, 0, null, 1));
        _columnsDownloads.put("uri", new r0.x.s.d.a("uri", "TEXT", false, 0, null, 1));
        _columnsDownloads.put("file_name", new r0.x.s.d.a("file_name", "TEXT", true, 0, null, 1));
        _columnsDownloads.put("file_size", new r0.x.s.d.a("file_size", "INTEGER", true, 0, null, 1));
        _columnsDownloads.put("mime_type", new r0.x.s.d.a("mime_type", "TEXT", true, 0, null, 1));
        _columnsDownloads.put("status", new r0.x.s.d.a("status", "INTEGER", true, 0, null, 1));
        _columnsDownloads.put("progress", new r0.x.s.d.a("progress", "INTEGER", true, 0, null, 1));
        _columnsDownloads.put("operation_type", new r0.x.s.d.a("operation_type", "INTEGER", true, 0, null, 1));
        _columnsDownloads.put("opId", new r0.x.s.d.a("opId", "INTEGER", false, 0, null, 1));
        final HashSet<r0.x.s.d.b> _foreignKeysDownloads = new HashSet<r0.x.s.d.b>(0);
        final HashSet<r0.x.s.d.d_2> _indicesDownloads = new HashSet<r0.x.s.d.d_2>(0);
        final r0.x.s.d _infoDownloads = new r0.x.s.d("downloads", _columnsDownloads, _foreignKeysDownloads, _indicesDownloads);
        final r0.x.s.d _existingDownloads = r0.x.s.d.a(_db, "downloads");
        // Any edit to a CREATE statement above has to be mirrored in these entries. Otherwise this
        // check fails for databases created from that statement.
        if (!_infoDownloads.equals(_existingDownloads)) {
          return new i.b(false, "downloads(cloud.elnovik.treasure.data.models.storage.load.DownloadEntity).\n"
                  + " Expected:\n" + _infoDownloads + "\n"
                  + " Found:\n" + _existingDownloads);
        }
        final HashMap<String, r0.x.s.d.a> _columnsUploads = new HashMap<String, r0.x.s.d.a>(15);
        _columnsUploads.put("id", new r0.x.s.d.a("id", "INTEGER", false, 1, null, 1));
        _columnsUploads.put("uri", new r0.x.s.d.a("uri", "TEXT", true, 0, null, 1));
        _columnsUploads.put("file_name", new r0.x.s.d.a("file_name", "TEXT", true, 0, null, 1));
        _columnsUploads.put("file_size", new r0.x.s.d.a("file_size", "INTEGER", true, 0, null, 1));
        _columnsUploads.put("mime_type", new r0.x.s.d.a("mime_type", "TEXT", true, 0, null, 1));
        _columnsUploads.put("last_modified", new r0.x.s.d.a("last_modified", "INTEGER", true, 0, null, 1));
        _columnsUploads.put("root_folder_uuid", new r0.x.s.d.a("root_folder_uuid", "TEXT", true, 0, null, 1));
        _columnsUploads.put("storage_uuid", new r0.x.s.d.a("storage_uuid", "TEXT", true, 0, null, 1));
        _columnsUploads.put("storage_name", new r0.x.s.d.a("storage_name", "TEXT", true, 0, null, 1));
        _columnsUploads.put("status", new r0.x.s.d.a("status", "INTEGER", true, 0, null, 1));
        _columnsUploads.put("progress", new r0.x.s.d.a("progress", "INTEGER", true, 0, null, 1));
        _columnsUploads.put("is_secure", new r0.x.s.d.a("is_secure", "INTEGER", true, 0, null, 1));
        _columnsUploads.put("operation_type", new r0.x.s.d.a("operation_type", "INTEGER", true, 0, null, 1));
        _columnsUploads.put("opId", new r0.x.s.d.a("opId", "INTEGER", false, 0, null, 1));
        _columnsUploads.put("retryCount", new r0.x.s.d.a("retryCount", "INTEGER", false, 0, null, 1));
        final HashSet<r0.x.s.d.b> _foreignKeysUploads = new HashSet<r0.x.s.d.b>(0);
        final HashSet<r0.x.s.d.d_2> _indicesUploads = new HashSet<r0.x.s.d.d_2>(0);
        final r0.x.s.d _infoUploads = new r0.x.s.d("uploads", _columnsUploads, _foreignKeysUploads, _indicesUploads);
        final r0.x.s.d _existingUploads = r0.x.s.d.a(_db, "uploads");
        if (!_infoUploads.equals(_existingUploads)) {
          return new i.b(false, "uploads(cloud.elnovik.treasure.data.models.storage.load.UploadEntity).\n"
                  + " Expected:\n" + _infoUploads + "\n"
                  + " Found:\n" + _existingUploads);
        }
        final HashMap<String, r0.x.s.d.a> _columnsSyncFiles = new HashMap<String, r0.x.s.d.a>(5);
        _columnsSyncFiles.put("id", new r0.x.s.d.a("id", "INTEGER", false, 1, null, 1));
        _columnsSyncFiles.put("file_local_uuid", new r0.x.s.d.a("file_local_uuid", "TEXT", true, 0, null, 1));
        _columnsSyncFiles.put("treasure_file_id", new r0.x.s.d.a("treasure_file_id", "TEXT", true, 0, null, 1));
        _columnsSyncFiles.put("file_name", new r0.x.s.d.a("file_name", "TEXT", true, 0, null, 1));
        _columnsSyncFiles.put("sync_date", new r0.x.s.d.a("sync_date", "INTEGER", true, 0, null, 1));
        final HashSet<r0.x.s.d.b> _foreignKeysSyncFiles = new HashSet<r0.x.s.d.b>(0);
        final HashSet<r0.x.s.d.d_2> _indicesSyncFiles = new HashSet<r0.x.s.d.d_2>(1);
        // Must match the CREATE UNIQUE INDEX exactly in name, uniqueness and column order.
        _indicesSyncFiles.add(new r0.x.s.d.d_2("index_sync_files_file_local_uuid_treasure_file_id", true, Arrays.asList("file_local_uuid", "treasure_file_id")));
        final r0.x.s.d _infoSyncFiles = new r0.x.s.d("sync_files", _columnsSyncFiles, _foreignKeysSyncFiles, _indicesSyncFiles);
        final r0.x.s.d _existingSyncFiles = r0.x.s.d.a(_db, "sync_files");
        if (!_infoSyncFiles.equals(_existingSyncFiles)) {
          return new i.b(false, "sync_files(cloud.elnovik.treasure.data.models.storage.sync.SyncEntity).\n"
                  + " Expected:\n" + _infoSyncFiles + "\n"
                  + " Found:\n" + _existingSyncFiles);
        }
        final HashMap<String, r0.x.s.d.a> _columnsUser = new HashMap<String, r0.x.s.d.a>(2);
        // Unlike the AUTOINCREMENT ids, this id is declared NOT NULL, hence true here.
        _columnsUser.put("id", new r0.x.s.d.a("id", "INTEGER", true, 1, null, 1));
        _columnsUser.put("data", new r0.x.s.d.a("data", "TEXT", true, 0, null, 1));
        final HashSet<r0.x.s.d.b> _foreignKeysUser = new HashSet<r0.x.s.d.b>(0);
        final HashSet<r0.x.s.d.d_2> _indicesUser = new HashSet<r0.x.s.d.d_2>(0);
        final r0.x.s.d _infoUser = new r0.x.s.d("user", _columnsUser, _foreignKeysUser, _indicesUser);
        final r0.x.s.d _existingUser = r0.x.s.d.a(_db, "user");
        if (!_infoUser.equals(_existingUser)) {
          return new i.b(false, "user(cloud.elnovik.treasure.data.models.auth.user.UserEntity).\n"
                  + " Expected:\n" + _infoUser + "\n"
                  + " Found:\n" + _existingUser);
        }
        final HashMap<String, r0.x.s.d.a> _columnsEvdaLin = new HashMap<String, r0.x.s.d.a>(3);
        _columnsEvdaLin.put("id", new r0.x.s.d.a("id", "INTEGER", false, 1, null, 1));
        _columnsEvdaLin.put("folder_path", new r0.x.s.d.a("folder_path", "TEXT", true, 0, null, 1));
        _columnsEvdaLin.put("is_required", new r0.x.s.d.a("is_required", "INTEGER", true, 0, null, 1));
        final HashSet<r0.x.s.d.b> _foreignKeysEvdaLin = new HashSet<r0.x.s.d.b>(0);
        final HashSet<r0.x.s.d.d_2> _indicesEvdaLin = new HashSet<r0.x.s.d.d_2>(0);
        final r0.x.s.d _infoEvdaLin = new r0.x.s.d("sync_folders", _columnsEvdaLin, _foreignKeysEvdaLin, _indicesEvdaLin);
        final r0.x.s.d _existingEvdaLin = r0.x.s.d.a(_db, "sync_folders");
        if (!_infoEvdaLin.equals(_existingEvdaLin)) {
          return new i.b(false, "sync_folders(cloud.elnovik.treasure.data.models.storage.SyncFolderEntity).\n"
                  + " Expected:\n" + _infoEvdaLin + "\n"
                  + " Found:\n" + _existingEvdaLin);
        }
        final HashMap<String, r0.x.s.d.a> _columnsFolderContent = new HashMap<String, r0.x.s.d.a>(23);
        _columnsFolderContent.put("offset", new r0.x.s.d.a("offset", "INTEGER", true, 0, null, 1));
        // Positions 1 and 2 on uuid and folderKeyId encode PRIMARY KEY(`uuid`, `folderKeyId`) in
        // that order. Swapping them would not match.
        _columnsFolderContent.put("uuid", new r0.x.s.d.a("uuid", "TEXT", true, 1, null, 1));
        _columnsFolderContent.put("externalFileId", new r0.x.s.d.a("externalFileId", "TEXT", false, 0, null, 1));
        _columnsFolderContent.put("name", new r0.x.s.d.a("name", "TEXT", true, 0, null, 1));
        _columnsFolderContent.put("lastModified", new r0.x.s.d.a("lastModified", "TEXT", true, 0, null, 1));
        _columnsFolderContent.put("size", new r0.x.s.d.a("size", "INTEGER", true, 0, null, 1));
        _columnsFolderContent.put("shared", new r0.x.s.d.a("shared", "INTEGER", true, 0, null, 1));
        _columnsFolderContent.put("favorite", new r0.x.s.d.a("favorite", "INTEGER", true, 0, null, 1));
        _columnsFolderContent.put("trashed", new r0.x.s.d.a("trashed", "INTEGER", true, 0, null, 1));
        _columnsFolderContent.put("fileType", new r0.x.s.d.a("fileType", "TEXT", true, 0, null, 1));
        _columnsFolderContent.put("storageUuid", new r0.x.s.d.a("storageUuid", "TEXT", false, 0, null, 1));
        _columnsFolderContent.put("parentUuid", new r0.x.s.d.a("parentUuid", "TEXT", false, 0, null, 1));
        _columnsFolderContent.put("mimeType", new r0.x.s.d.a("mimeType", "TEXT", false, 0, null, 1));
        _columnsFolderContent.put("sharedWith", new r0.x.s.d.a("sharedWith", "TEXT", false, 0, null, 1));
        _columnsFolderContent.put("efk", new r0.x.s.d.a("efk", "TEXT", false, 0, null, 1));
        _columnsFolderContent.put("creationDate", new r0.x.s.d.a("creationDate", "TEXT", true, 0, null, 1));
        _columnsFolderContent.put("deletedAt", new r0.x.s.d.a("deletedAt", "TEXT", false, 0, null, 1));
        _columnsFolderContent.put("restorable", new r0.x.s.d.a("restorable", "INTEGER", false, 0, null, 1));
        _columnsFolderContent.put("providerType", new r0.x.s.d.a("providerType", "TEXT", false, 0, null, 1));
        _columnsFolderContent.put("sharerEmail", new r0.x.s.d.a("sharerEmail", "TEXT", false, 0, null, 1));
        _columnsFolderContent.put("folderKeyId", new r0.x.s.d.a("folderKeyId", "TEXT", true, 2, null, 1));
        _columnsFolderContent.put("hash", new r0.x.s.d.a("hash", "TEXT", true, 0, null, 1));
        _columnsFolderContent.put("enabled", new r0.x.s.d.a("enabled", "INTEGER", false, 0, null, 1));
        final HashSet<r0.x.s.d.b> _foreignKeysFolderContent = new HashSet<r0.x.s.d.b>(0);
        final HashSet<r0.x.s.d.d_2> _indicesFolderContent = new HashSet<r0.x.s.d.d_2>(0);
        final r0.x.s.d _infoFolderContent = new r0.x.s.d("folder_content", _columnsFolderContent, _foreignKeysFolderContent, _indicesFolderContent);
        final r0.x.s.d _existingFolderContent = r0.x.s.d.a(_db, "folder_content");
        if (!_infoFolderContent.equals(_existingFolderContent)) {
          return new i.b(false, "folder_content(cloud.elnovik.treasure.data.models.storage.folder.FolderContentEntity).\n"
                  + " Expected:\n" + _infoFolderContent + "\n"
                  + " Found:\n" + _existingFolderContent);
        }
        final HashMap<String, r0.x.s.d.a> _columnsFolderKeys = new HashMap<String, r0.x.s.d.a>(6);
        // keyId is 1 and owner is 2, matching PRIMARY KEY(`keyId`, `owner`).
        _columnsFolderKeys.put("keyId", new r0.x.s.d.a("keyId", "TEXT", true, 1, null, 1));
        _columnsFolderKeys.put("folder_uuid", new r0.x.s.d.a("folder_uuid", "TEXT", true, 0, null, 1));
        _columnsFolderKeys.put("cacheType", new r0.x.s.d.a("cacheType", "TEXT", false, 0, null, 1));
        _columnsFolderKeys.put("sort", new r0.x.s.d.a("sort", "TEXT", true, 0, null, 1));
        _columnsFolderKeys.put("pageOffset", new r0.x.s.d.a("pageOffset", "INTEGER", true, 0, null, 1));
        _columnsFolderKeys.put("owner", new r0.x.s.d.a("owner", "TEXT", true, 2, null, 1));
        final HashSet<r0.x.s.d.b> _foreignKeysFolderKeys = new HashSet<r0.x.s.d.b>(0);
        final HashSet<r0.x.s.d.d_2> _indicesFolderKeys = new HashSet<r0.x.s.d.d_2>(0);
        final r0.x.s.d _infoFolderKeys = new r0.x.s.d("folder_keys", _columnsFolderKeys, _foreignKeysFolderKeys, _indicesFolderKeys);
        final r0.x.s.d _existingFolderKeys = r0.x.s.d.a(_db, "folder_keys");
        if (!_infoFolderKeys.equals(_existingFolderKeys)) {
          return new i.b(false, "folder_keys(cloud.elnovik.treasure.data.models.storage.folder.FolderKey).\n"
                  + " Expected:\n" + _infoFolderKeys + "\n"
                  + " Found:\n" + _existingFolderKeys);
        }
        final HashMap<String, r0.x.s.d.a> _columnsCopyAndMove = new HashMap<String, r0.x.s.d.a>(20);
        _columnsCopyAndMove.put("id", new r0.x.s.d.a("id", "INTEGER", false, 1, null, 1));
        _columnsCopyAndMove.put("is_t_cloud", new r0.x.s.d.a("is_t_cloud", "INTEGER", true, 0, null, 1));
        _columnsCopyAndMove.put("file_name", new r0.x.s.d.a("file_name", "TEXT", true, 0, null, 1));
        _columnsCopyAndMove.put("file_size", new r0.x.s.d.a("file_size", "INTEGER", true, 0, null, 1));
        _columnsCopyAndMove.put("mime_type", new r0.x.s.d.a("mime_type", "TEXT", false, 0, null, 1));
        _columnsCopyAndMove.put("file_uuid", new r0.x.s.d.a("file_uuid", "TEXT", true, 0, null, 1));
        _columnsCopyAndMove.put("ext_file_uuid", new r0.x.s.d.a("ext_file_uuid", "TEXT", false, 0, null, 1));
        _columnsCopyAndMove.put("provider", new r0.x.s.d.a("provider", "TEXT", false, 0, null, 1));
        _columnsCopyAndMove.put("orig_storage_uuid", new r0.x.s.d.a("orig_storage_uuid", "TEXT", true, 0, null, 1));
        _columnsCopyAndMove.put("orig_folder_uuid", new r0.x.s.d.a("orig_folder_uuid", "TEXT", true, 0, null, 1));
        _columnsCopyAndMove.put("dest_storage_uuid", new r0.x.s.d.a("dest_storage_uuid", "TEXT", true, 0, null, 1));
        _columnsCopyAndMove.put("dest_folder_uuid", new r0.x.s.d.a("dest_folder_uuid", "TEXT", true, 0, null, 1));
        _columnsCopyAndMove.put("dest_storage_name", new r0.x.s.d.a("dest_storage_name", "TEXT", true, 0, null, 1));
        _columnsCopyAndMove.put("progress", new r0.x.s.d.a("progress", "INTEGER", true, 0, null, 1));
        _columnsCopyAndMove.put("status", new r0.x.s.d.a("status", "INTEGER", true, 0, null, 1));
        _columnsCopyAndMove.put("operation_type", new r0.x.s.d.a("operation_type", "INTEGER", true, 0, null, 1));
        _columnsCopyAndMove.put("is_secure", new r0.x.s.d.a("is_secure", "INTEGER", true, 0, null, 1));
        _columnsCopyAndMove.put("efk", new r0.x.s.d.a("efk", "TEXT", false, 0, null, 1));
        _columnsCopyAndMove.put("uploadId", new r0.x.s.d.a("uploadId", "INTEGER", true, 0, null, 1));
        _columnsCopyAndMove.put("downloadId", new r0.x.s.d.a("downloadId", "INTEGER", true, 0, null, 1));
        final HashSet<r0.x.s.d.b> _foreignKeysCopyAndMove = new HashSet<r0.x.s.d.b>(0);
        final HashSet<r0.x.s.d.d_2> _indicesCopyAndMove = new HashSet<r0.x.s.d.d_2>(0);
        final r0.x.s.d _infoCopyAndMove = new r0.x.s.d("copy_and_move", _columnsCopyAndMove, _foreignKeysCopyAndMove, _indicesCopyAndMove);
        final r0.x.s.d _existingCopyAndMove = r0.x.s.d.a(_db, "copy_and_move");
        if (!_infoCopyAndMove.equals(_existingCopyAndMove)) {
          return new i.b(false, "copy_and_move(cloud.elnovik.treasure.data.models.storage.load.CpMvEntity).\n"
                  + " Expected:\n" + _infoCopyAndMove + "\n"
                  + " Found:\n" + _existingCopyAndMove);
        }
        final HashMap<String, r0.x.s.d.a> _columnsCopy = new HashMap<String, r0.x.s.d.a>(8);
        _columnsCopy.put("id", new r0.x.s.d.a("id", "INTEGER", false, 1, null, 1));
        _columnsCopy.put("dest_storage_uuid", new r0.x.s.d.a("dest_storage_uuid", "TEXT", true, 0, null, 1));
        _columnsCopy.put("dest_folder_uuid", new r0.x.s.d.a("dest_folder_uuid", "TEXT", true, 0, null, 1));
        _columnsCopy.put("dest_storage_name", new r0.x.s.d.a("dest_storage_name", "TEXT", true, 0, null, 1));
        _columnsCopy.put("file_references", new r0.x.s.d.a("file_references", "TEXT", true, 0, null, 1));
        _columnsCopy.put("status", new r0.x.s.d.a("status", "INTEGER", true, 0, null, 1));
        _columnsCopy.put("nav_path", new r0.x.s.d.a("nav_path", "TEXT", true, 0, null, 1));
        _columnsCopy.put("op_type", new r0.x.s.d.a("op_type", "INTEGER", true, 0, null, 1));
        final HashSet<r0.x.s.d.b> _foreignKeysCopy = new HashSet<r0.x.s.d.b>(0);
        final HashSet<r0.x.s.d.d_2> _indicesCopy = new HashSet<r0.x.s.d.d_2>(0);
        final r0.x.s.d _infoCopy = new r0.x.s.d("copy", _columnsCopy, _foreignKeysCopy, _indicesCopy);
        final r0.x.s.d _existingCopy = r0.x.s.d.a(_db, "copy");
        if (!_infoCopy.equals(_existingCopy)) {
          return new i.b(false, "copy(cloud.elnovik.treasure.data.models.storage.operation.CopyEntity).\n"
                  + " Expected:\n" + _infoCopy + "\n"
                  + " Found:\n" + _existingCopy);
        }
        // Reached only when every one of the nine tables matched.
        return new i.b(true, null);
      }
    }, "985b5aa14d84251c39718460cab1e3b7", "5dd1ebeb26f3aab02ec5775b36273a37");
    final Context _context = configuration.b;
    final String _name = configuration.c;
    // A null context fails here, before any helper object is built.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    final r0.z.a.c.b _sqliteConfig = new r0.z.a.c.b(_context, _name, _openHelper, false);
    // Whatever configuration.a builds from this config is returned unchanged.
    final r0.z.a.c _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public Observer copyDao() {
    if (_copyDao != null) {
      return _copyDao;
    } else {
      synchronized(this) {
        if(_copyDao == null) {
          _copyDao = new CopyDaoImpl(this);
        }
        return _copyDao;
      }
    }
  }

  @Override
  public Handler2 folderDao() {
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

  @Override
  public Marker transferDao() {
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

  @Override
  public Sink userDao() {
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
