package app.download

import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.provider.OpenableColumns
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import app.data.load.impl.DownloadRepository
import app.data.load.impl.UploadLoadManager
import app.mapping.FolderItemMapper
import app.mapping.LoadStatusCodeMapper
import app.mapping.StorageMapper
import app.video.TextViewer
import app.viewer.preview.PreviewFragment
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.data.models.storage.load.DownloadEntity
import cloud.elnovik.treasure.data.models.storage.load.LoadOpType
import cloud.elnovik.treasure.data.models.storage.load.LoadStatus
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFileItemModel
import cloud.elnovik.treasure.domain.model.storage.storage.FileData
import cloud.elnovik.treasure.domain.model.storage.storage.Provider
import cloud.elnovik.treasure.domain.model.storage.storage.ProviderStorageModel
import cloud.elnovik.treasure.domain.workers.DownloadFileWorker
import cloud.elnovik.treasure.stub.server.StubServer
import cloud.elnovik.treasure.stub.server.signedInAccount
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ui.viewer.dialog.ViewerDialog
import org.junit.ClassRule
import cloud.elnovik.treasure.stub.server.forTests

@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class DownloadEngineTest {
    companion object {
        private val server = StubServer()

        @ClassRule
        @JvmField
        val hosts = server.forTests()
    }

    /** Stand-in for the platform's media provider, which Robolectric lacks: the entries' display names. */
    class MediaStandIn : ContentProvider() {
        val entries = LinkedHashMap<Uri, String>()
        override fun onCreate() = true
        override fun insert(uri: Uri, values: ContentValues?): Uri = Uri.withAppendedPath(uri, "${entries.size + 1}")
            .also { entries[it] = values!!.getAsString(MediaStore.MediaColumns.DISPLAY_NAME) }
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME)).apply { entries[uri]?.let { addRow(arrayOf(it)) } }
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 1
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = if (entries.remove(uri) != null) 1 else 0
        override fun getType(uri: Uri): String? = null
    }

    private val data = "the plain content of a stored file".toByteArray()

    /** Signs [email] in with fresh keys and uploads report.txt to the own storage through the app's upload queue. */
    private fun uploadReport(email: String): ProviderStorageModel {
        val dataManager = App.instance.dataManager
        val api = dataManager.restService
        server.signedInAccount(email)
        val storage = StorageMapper().mapStorages(api.getStorages(dataManager.getTokenInfo()).blockingGet())
            .providerStorages.first { it.provider == Provider.TCLOUD }

        val file = File(App.instance.cacheDir, "report.txt").apply { writeBytes(data) }
        val uploads = UploadLoadManager(dataManager)
        uploads.startUpload(listOf(FileData(Uri.fromFile(file).toString(), "report.txt", "text/plain", data.size.toLong(), 0)),
            storage.rootUuid, storage, true)
        waitUntil { !App.instance.hasWork("upload_worker") }
        return storage
    }

    /**
     * A file the app uploaded to the own storage is queued for download and fetched by the download
     * worker: download info from the server, the format version from its first bytes, then the
     * chunks decrypted with the master key into a new entry of the device's Downloads, which stays.
     */
    @Test
    fun aQueuedFileIsDownloadedAndDecryptedByTheDownloadWorker() {
        val media = Robolectric.setupContentProvider(MediaStandIn::class.java, MediaStore.AUTHORITY)
        val dataManager = App.instance.dataManager
        val storage = uploadReport("down@mail.test")
        val node = server.store.nodes.values.single { it.name == "report.txt" && it.storage == storage.uuid }

        DownloadRepository(dataManager).enqueue(DownloadEntity(null, node.uuid, null, storage.uuid, true, "tcloud", null, null,
            "report.txt", node.bytes!!.size.toLong(), "text/plain", LoadStatusCodeMapper().toStatusCode(LoadStatus.QUEUE)))
        // the content the app writes to the first Downloads entry (a descriptor can't be closed on this JVM)
        val written = ByteArrayOutputStream()
        shadowOf(App.instance.contentResolver).registerOutputStream(
            Uri.withAppendedPath(MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL), "1"), written)
        App.instance.enqueueWorker(DownloadFileWorker::class.java, "download_worker", false, true)
        waitUntil { !App.instance.hasWork("download_worker") }

        val row = dataManager.transferDao.getDownloadsByOperationType(LoadOpType.DOWNLOAD.ordinal).single()
        assertEquals(LoadStatus.COMPLETED, LoadStatusCodeMapper().fromStatusCode(row.status))
        assertEquals("report.txt", media.entries.getValue(Uri.parse(row.uri)))
        assertArrayEquals(data, written.toByteArray())
    }

    /**
     * Opening a stored file in the viewer downloads it into the preview cache and decrypts it there;
     * the preview page then shows its text.
     */
    @Test
    fun aStoredFileOpenedInTheViewerIsDownloadedForPreview() {
        val storage = uploadReport("view@mail.test")
        val dataManager = App.instance.dataManager
        val listing = dataManager.restService.getFolderContents(dataManager.getTokenInfo(), storage.uuid, storage.rootUuid,
            0, 12, emptyMap(), false, false).blockingGet().contents
        val items = ArrayList(FolderItemMapper().toFolderItems(listing, storage))
        val report = items.single { it.name == "report.txt" } as BaseFileItemModel

        // the preview cache file the app writes (a descriptor can't be closed on this JVM)
        val cached = File(App.instance.filesDir, "preview/files_0KB_TO_100KB/TCLOUD_${report.uuid}_report.txt")
        shadowOf(App.instance.contentResolver).registerOutputStreamSupplier(Uri.fromFile(cached)) { FileOutputStream(cached) }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        ViewerDialog().apply { arguments = bundleOf("KEY_FILE_MODEL" to report, "KEY_ITEMS" to items) }
            .show(activity.supportFragmentManager, "viewer")
        shadowOf(Looper.getMainLooper()).idle()
        fun page() = activity.supportFragmentManager.findFragmentByTag("viewer")!!.childFragmentManager.fragments
            .filterIsInstance<PreviewFragment>().singleOrNull()
        fun shown() = ((page()?.viewer as? TextViewer)?.findViewById<RecyclerView>(R.id.viewer)?.adapter
            as? TextViewer.TextViewerAdapter)?.chunks?.joinToString("")
        waitUntil { shown() != null && shown()!!.isNotEmpty() }

        assertEquals(String(data) + "\n", shown())
    }

    /** Work runs on other threads; tasks are launched through the main looper. */
    private fun waitUntil(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 60_000
        while (!done() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
