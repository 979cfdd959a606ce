/*
 * Exercises AppDataBase on a real SQLite under Robolectric, one DAO per test: rows are written,
 * then queried, updated and read back through the DAO or through raw SQL. Each test gets the
 * shared instance and empties every table first. The download and upload helpers build rows that
 * differ only in the fields the queries filter on. Within a test the order of calls matters,
 * because each assertion reads the state left by the steps before it.
 */
package cloud.elnovik.treasure.data.local.db

import app.cloud.storage.contract.DeleteAllKeys
import app.cloud.storage.contract.DeleteContentByParent
import app.cloud.storage.contract.InsertFolderKey
import app.cloud.storage.contract.FolderDaoImpl
import cloud.elnovik.treasure.data.models.auth.user.UserEntity
import cloud.elnovik.treasure.data.models.storage.SyncFolderEntity
import cloud.elnovik.treasure.data.models.storage.folder.FolderContentEntity
import cloud.elnovik.treasure.data.models.storage.folder.FolderKey
import cloud.elnovik.treasure.data.models.storage.folder.PublicSharing
import cloud.elnovik.treasure.data.models.storage.load.DownloadEntity
import cloud.elnovik.treasure.data.models.storage.load.LoadStatus
import cloud.elnovik.treasure.data.models.storage.load.UploadEntity
import cloud.elnovik.treasure.data.models.storage.operation.CopyEntity
import cloud.elnovik.treasure.data.models.storage.sync.SyncEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AppDataBaseTest {
    /**
     * The status column holds enum ordinals, so the tests pass and compare plain ints.
     */
    private val queue = LoadStatus.QUEUE.ordinal
    private val inProgress = LoadStatus.IN_PROGRESS.ordinal
    private val completed = LoadStatus.COMPLETED.ordinal
    private val staged = LoadStatus.STAGED.ordinal
    private lateinit var db: AppDataBase

    @Before
    fun open() {
        // getInstance hands back one shared instance (asserted below), so clearing all tables is
        // what keeps rows from one test out of the next.
        db = AppDataBase.getInstance(RuntimeEnvironment.getApplication())
        db.clearAllTables()
    }

    /**
     * Only fileUuid, status, opType and opId vary, and the name is the uuid plus ".txt"; the tests
     * put rows c and d under opType 2 with op ids 7 and 8.
     */
    private fun download(fileUuid: String, status: Int, opType: Int = 0, opId: Long? = 0) =
        DownloadEntity(null, fileUuid, null, "s1", true, null, null, null, "$fileUuid.txt", 10, "text/plain", status, 0, opType, opId)

    /**
     * Uploads default to opType 1, so the page, count and type queries below leave out u4, which
     * is staged but has type 3.
     */
    private fun upload(name: String, status: Int, opType: Int = 1, opId: Long? = 0) =
        UploadEntity(null, "content://$name", name, 10, "text/plain", 1L, "root", "s1", "tcloud", status, 0, false, opType, opId, 0)

    @Test
    fun opensOneDatabaseWithAllItsTables() {
        assertSame(db, AppDataBase.getInstance(RuntimeEnvironment.getApplication()))
        // The table names are gathered into a set and checked with containsAll, so any extra
        // tables the framework creates don't fail the check.
        val tables = db.query("SELECT name FROM sqlite_master WHERE type = 'table'", null).use { c ->
            generateSequence { if (c.moveToNext()) c.getString(0) else null }.toSet()
        }
        assertTrue(tables.containsAll(listOf("downloads", "uploads", "sync_files", "user", "sync_folders",
            "folder_content", "folder_keys", "copy_and_move", "copy")))
        // This is the schema version; raising it for a migration means changing this assertion.
        assertEquals(16, db.openHelper.readableDatabase.version)
    }

    @Test
    fun transfersQueueUpdateAndDeleteByStatusOperationAndOpId() {
        val dao = db.transferDao
        val ids = dao.insertDownloads(listOf(download("a", queue), download("b", inProgress), download("c", completed, 2, 7), download("d", completed, 2, 8)))
        assertEquals(4, ids.size)
        // a (queue) and b (in progress) have type 0 and come back in insert order, while c and d
        // have type 2 and are left out.
        assertEquals(listOf("a", "b"), dao.getDownloadsByStatus(listOf(queue, inProgress), 0).map { it.fileUuid })
        assertEquals("a", dao.getFirstDownloadByStatus(listOf(queue, inProgress), 0).blockingGet()!!.fileUuid)
        // No staged row exists, and the test expects blockingGet to give null rather than throw.
        assertNull(dao.getFirstDownloadByStatus(listOf(staged), 0).blockingGet())
        // Among the completed type-2 rows c (op 7) and d (op 8), only op 7's row is returned.
        assertEquals(listOf("c"), dao.getCompletedDownloadsGroupedByOpForType(7, 2).map { it.fileUuid })
        dao.updateDownloadStatus(ids[0], completed, 0)
        dao.setDownloadStatuses(listOf(inProgress), queue, 0)
        // Row a was set to completed by id, and the in-progress row b was moved back to queue.
        assertEquals(listOf(completed, queue), dao.getDownloadsByOperationType(0).map { it.status })
        dao.deleteDownloadByOpId(7)
        assertEquals(listOf("d"), dao.getDownloadsByOperationType(2).map { it.fileUuid })
        dao.clearDownloads()
        assertTrue(dao.getDownloadsByOperationType(0).isEmpty())

        val first = dao.insertUpload(upload("u1", staged))
        dao.insertUploads(listOf(upload("u2", staged), upload("u3", queue), upload("u4", staged, 3, 9)))
        // The staged type-1 rows are u1 and u2, and these paging arguments return only u1; the
        // count of 2 below confirms both.
        assertEquals(listOf("u1"), dao.getUploadsPage(listOf(staged), 1, 1).map { it.fileName })
        assertEquals(2, dao.countUploadsByStatus(listOf(staged), 1))
        // updateUploadProgress returns the number of rows changed, which is 1 for a single id.
        assertEquals(1, dao.updateUploadProgress(first, 40))
        dao.updateUploadStatus(first, inProgress)
        dao.incrementUploadRetryCount(first)
        dao.incrementUploadRetryCount(first)
        assertEquals(Triple(40, inProgress, 2), dao.getUploadById(first)!!.let { Triple(it.progress, it.status, it.retryCount) })
        dao.resetUploadRetryCount(first)
        assertEquals(0, dao.getUploadById(first)!!.retryCount)
        // Trace: u1 is in progress and moves to queue (so the first argument is the new status);
        // u2 (staged, type 1) becomes completed, while u4 stays staged under type 3. Queue then
        // holds u1 and u3.
        dao.updateUploadStatusByStatus(queue, inProgress)
        dao.setUploadStatuses(listOf(staged), completed, 1)
        assertEquals(listOf("u1", "u3"), dao.getUploadsByStatus(listOf(queue), 1).map { it.fileName })
        // Completed removes u2, op 9 removes u4 and the id removes u1, which leaves u3.
        dao.deleteUploadsByStatus(listOf(completed))
        dao.deleteUploadByOpId(9)
        dao.deleteUpload(first)
        assertEquals(listOf("u3"), dao.getUploadsByOperationType(1).map { it.fileName })
        dao.deleteUploadByOpType(1)
        assertNull(dao.getUploadById(first))
        assertTrue(dao.getUploadsByOperationType(1).isEmpty())
    }

    @Test
    fun observedUploadsAndSyncFoldersEmitAgainAfterAChange() {
        val dao = db.transferDao
        // Subscribing emits the current, empty table first; the insert then causes a second
        // emission of one row, giving the sizes 0 and 1.
        val uploads = dao.observeUploads().test()
        uploads.awaitCount(1, {}, 5000)
        dao.insertUpload(upload("u1", queue))
        uploads.awaitCount(2, {}, 5000)
        assertEquals(listOf(0, 1), uploads.values().map { it.size })
        // Disposing here keeps the later writes from feeding this observer.
        uploads.dispose()

        val folders = dao.observeSyncFolders().test()
        folders.awaitCount(1, {}, 5000)
        dao.insertSyncFolder(SyncFolderEntity(null, "/DCIM/Camera", true))
        folders.awaitCount(2, {}, 5000)
        assertEquals("/DCIM/Camera", folders.values()[1].single().folderPath)
        folders.dispose()
        dao.insertSyncFolder(SyncFolderEntity(null, "/Pictures", false))
        assertEquals(listOf(true, false), dao.getSyncFolders().blockingGet().map { it.isRequired })
        dao.deleteSyncFolder("/DCIM/Camera")
        assertEquals(listOf("/Pictures"), dao.getSyncFolders().blockingGet().map { it.folderPath })
        dao.clearEvdaLin()
        // The timeout makes the test fail instead of hang if the query never emits after
        // clearEvdaLin.
        assertTrue(dao.getSyncFolders().timeout(5, TimeUnit.SECONDS).blockingGet().isEmpty())

        dao.insertSyncFile(SyncEntity(null, "local-1", "remote-1", "a.jpg", 100))
        dao.insertSyncFile(SyncEntity(null, "local-2", "remote-2", "b.jpg", 200))
        // Sync rows are deleted by their local uuid; the row left is read back by its remote id.
        dao.deleteSyncFile("local-1")
        assertEquals(listOf("remote-2"), dao.getSyncFiles().map { it.treasureFileId })
        dao.clearSyncFiles()
        assertTrue(dao.getSyncFiles().isEmpty())
    }

    @Test
    fun copyQueueKeepsItsIdsThroughStatusChanges() {
        val dao = db.copyDao
        // The id is null, so insert returns the generated row id, and the later lookups compare
        // against it.
        val id = dao.insert(CopyEntity(null, "s2", "f2", "tcloud", "[]", queue, "{}", 1))
        val other = dao.insert(CopyEntity(null, "s3", "f3", "tcloud", "[]", inProgress, "{}", 2))
        assertEquals(listOf(id, other), dao.getAll().map { it.id })
        dao.updateStatus(id, completed)
        assertEquals(listOf(id), dao.findByStatuses(listOf(completed)).map { it.id })
        dao.deleteById(id)
        assertEquals(listOf(other), dao.getAll().map { it.id })
    }

    @Test
    fun userRowIsReplacedAndCleared() {
        val dao = db.userDao
        // Both rows carry id 0, and the test expects the second to replace the first rather than
        // fail.
        dao.insertUser(UserEntity(0, "{\"firstName\":\"Ann\"}"))
        dao.insertUser(UserEntity(0, "{\"firstName\":\"Bea\"}"))
        assertEquals("{\"firstName\":\"Bea\"}", dao.getUser(0)!!.data)
        dao.clearUser()
        assertNull(dao.getUser(0))
    }

    @Test
    fun folderCacheStoresUpdatesAndDeletesPages() {
        val dao = db.folderDao
        val key = FolderKey("k1", "root", "FOLDER", mapOf("name" to "asc"), 0, "me@example.com")
        // InsertFolderKey takes the concrete FolderDaoImpl. The content rows below refer to the
        // key through "k1", which the raw query filters on as folderKeyId.
        InsertFolderKey(dao as FolderDaoImpl, key).call()
        fun item(uuid: String) = FolderContentEntity(0, uuid, null, "$uuid.txt", "", 1, false, false, false, "file",
            "s1", "root", "text/plain", arrayListOf("you@example.com"), null, "", null, null, "tcloud", null, null, "k1", "h")
        dao.insertContents(listOf(item("a"), item("b")))
        dao.updateName("renamed.txt", "a")
        dao.updateFavorite(1, "a")
        dao.updatePublicSharing(1, "b")
        // update rewrites b's whole row from a fresh item, giving size 5 and public sharing on;
        // favorite stays 0, and the enabled column reads 1 for b and 0 for a.
        dao.update(item("b").copy(size = 5, publicSharing = PublicSharing(true)))
        // Raw SQL shows the stored form: sharedWith is kept as a JSON array string, and the sort
        // map as a JSON object (checked below).
        val rows = db.query("SELECT uuid, name, favorite, enabled, size, sharedWith FROM folder_content WHERE folderKeyId = ? ORDER BY uuid", arrayOf("k1")).use { c ->
            generateSequence { if (c.moveToNext()) listOf(c.getString(0), c.getString(1), c.getInt(2), c.getInt(3), c.getLong(4), c.getString(5)) else null }.toList()
        }
        assertEquals(listOf(listOf("a", "renamed.txt", 1, 0, 1L, "[\"you@example.com\"]"), listOf("b", "b.txt", 0, 1, 5L, "[\"you@example.com\"]")), rows)
        assertEquals("{\"name\":\"asc\"}", db.query("SELECT sort FROM folder_keys WHERE keyId = ? AND owner = ?", arrayOf("k1", "me@example.com")).use { it.moveToFirst(); it.getString(0) })
        DeleteContentByParent(dao, "root").call()
        DeleteAllKeys(dao).call()
        // Deleting by parent clears the content and DeleteAllKeys clears the keys, so the two
        // table counts have to add up to 0.
        assertEquals(0, db.query("SELECT (SELECT COUNT(*) FROM folder_content) + (SELECT COUNT(*) FROM folder_keys)", null).use { it.moveToFirst(); it.getInt(0) })
    }
}
