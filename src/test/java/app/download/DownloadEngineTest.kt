package app.download

import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.provider.OpenableColumns
import app.crypto.KeyStoreKeyProvider
import app.data.load.impl.DownloadRepository
import app.data.load.impl.UploadLoadManager
import app.keys.ElnovikKeyCipher
import app.mapping.LoadStatusCodeMapper
import app.mapping.StorageMapper
import app.signin.presenter.BaseView
import app.stubs.AndroidKeyStoreStandIn
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.data.models.keys.EncryptResult
import cloud.elnovik.treasure.data.models.storage.load.DownloadEntity
import cloud.elnovik.treasure.data.models.storage.load.LoadOpType
import cloud.elnovik.treasure.data.models.storage.load.LoadStatus
import cloud.elnovik.treasure.domain.model.storage.storage.FileData
import cloud.elnovik.treasure.domain.model.storage.storage.Provider
import cloud.elnovik.treasure.domain.workers.DownloadFileWorker
import cloud.elnovik.treasure.stub.server.StubServer
import cloud.elnovik.treasure.stub.server.signedInToken
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.ByteArrayOutputStream
import java.io.File
import java.security.KeyPairGenerator
import java.security.SecureRandom
import javax.crypto.Cipher

@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class DownloadEngineTest {
    companion object {
        private val server = StubServer().start(0)

        @BeforeClass
        @JvmStatic
        fun pointHostsAtServer() {
            System.setProperty("treasure.api.url", server.url())
            AndroidKeyStoreStandIn.install()
        }

        @AfterClass
        @JvmStatic
        fun stop() = server.shutdown()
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
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 1
        override fun getType(uri: Uri): String? = null
    }

    private fun seal(key: ByteArray): String {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            .apply { init(Cipher.ENCRYPT_MODE, KeyStoreKeyProvider().getOrCreateKey("GCM", "NoPadding")) }
        return ElnovikKeyCipher().serializeResult(EncryptResult(cipher.doFinal(key), BaseView.encodeBase64(cipher.iv)))
    }

    /**
     * A file the app uploaded to the own storage is queued for download and fetched by the download
     * worker: download info from the server, the format version from its first bytes, then the
     * chunks decrypted with the master key into a new entry of the device's Downloads.
     */
    @Test
    fun aQueuedFileIsDownloadedAndDecryptedByTheDownloadWorker() {
        val media = Robolectric.setupContentProvider(MediaStandIn::class.java, MediaStore.AUTHORITY)
        val dataManager = App.instance.dataManager
        val api = dataManager.restService
        dataManager.setTokenInfo(server.signedInToken(api, "down@mail.test"))
        dataManager.setMasterKey(seal(ByteArray(32).also { SecureRandom().nextBytes(it) }))
        dataManager.setRsaKey(seal(KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair().private.encoded))
        val storage = StorageMapper().mapStorages(api.getStorages(dataManager.getTokenInfo()).blockingGet())
            .providerStorages.first { it.provider == Provider.TCLOUD }

        val data = "the plain content of a stored file".toByteArray()
        val file = File(App.instance.cacheDir, "report.txt").apply { writeBytes(data) }
        val uploads = UploadLoadManager(dataManager)
        uploads.startUpload(listOf(FileData(Uri.fromFile(file).toString(), "report.txt", "text/plain", data.size.toLong(), 0)),
            storage.rootUuid, storage, true)
        waitUntil { !App.instance.hasWork("upload_worker") }
        val node = server.store.nodes.values.single { it.name == "report.txt" }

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

    /** Work runs on other threads; tasks are launched through the main looper. */
    private fun waitUntil(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 60_000
        while (!done() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
