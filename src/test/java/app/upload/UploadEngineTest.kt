package app.upload

import android.net.Uri
import android.os.Looper
import app.crypto.format.AesGcmCipher
import app.crypto.format.FileContainer
import app.data.load.impl.UploadLoadManager
import app.mapping.StorageMapper
import androidx.work.WorkInfo
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.data.models.storage.load.LoadOpType
import cloud.elnovik.treasure.data.models.storage.load.LoadStatus
import cloud.elnovik.treasure.domain.model.storage.storage.FileData
import cloud.elnovik.treasure.domain.model.storage.storage.Provider
import cloud.elnovik.treasure.stub.server.StubServer
import cloud.elnovik.treasure.stub.server.signedInAccount
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.ByteArrayInputStream
import java.io.File
import java.security.MessageDigest
import org.junit.ClassRule
import cloud.elnovik.treasure.stub.server.forTests

@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class UploadEngineTest {
    companion object {
        private val server = StubServer()

        @ClassRule
        @JvmField
        val hosts = server.forTests()
    }

    /**
     * A picked file goes through the app's upload queue to the own storage: staged by the upload
     * manager, run by the upload worker it starts (pre-upload by the state loop, then capacity check,
     * encrypted single PUT and hash).
     * The server then holds the file in the app's format, readable with the account's master key.
     */
    @Test
    fun aStagedFileIsEncryptedAndUploadedByTheUploadWorker() {
        val dataManager = App.instance.dataManager
        val api = dataManager.restService
        // signed in on the sign-in screen: the app keeps the master key sealed on the device
        val mk = server.signedInAccount("up@mail.test").cmat!!.mk
        val storage = StorageMapper().mapStorages(api.getStorages(dataManager.getTokenInfo()).blockingGet())
            .providerStorages.first { it.provider == Provider.TCLOUD }

        val data = "the plain content of a picked file".toByteArray()
        val file = File(App.instance.cacheDir, "notes.txt").apply { writeBytes(data) }
        val uploads = UploadLoadManager(dataManager)
        uploads.startUpload(listOf(FileData(Uri.fromFile(file).toString(), "notes.txt", "text/plain", data.size.toLong(), 0)),
            storage.rootUuid, storage, true)
        // staging started the worker (it can't finish before the main looper runs its tasks)
        assertTrue(App.instance.hasWork("upload_worker"))

        runUploadWorker()

        assertTrue(App.instance.hasWork("upload_worker", WorkInfo.State.SUCCEEDED))
        assertEquals(LoadStatus.COMPLETED.ordinal, dataManager.transferDao.getUploadsByOperationType(LoadOpType.UPLOAD.ordinal).single { it.fileName == "notes.txt" }.status)
        val node = server.store.nodes.values.single { it.name == "notes.txt" }
        assertEquals(MessageDigest.getInstance("SHA-256").digest(data).joinToString("") { "%02x".format(it) }, node.hash)
        // header, then one chunk: its IV, the ciphertext and the GCM tag
        val stored = ByteArrayInputStream(node.bytes!!)
        val key = FileContainer().readHeader(stored, mk, null)
        val chunk = stored.readBytes()
        assertEquals(12 + data.size + 16, chunk.size)
        assertEquals(key.version - 16, FileContainer.chunkSize)
        assertArrayEquals(data, AesGcmCipher().decrypt(chunk.copyOfRange(12, chunk.size), key.fk, chunk.copyOfRange(0, 12)))

        // a full storage: the capacity check stops the chain, the row ends in ERROR and no content is sent
        server.capacityBytes = node.bytes!!.size.toLong()
        val second = File(App.instance.cacheDir, "more.txt").apply { writeBytes(data) }
        uploads.startUpload(listOf(FileData(Uri.fromFile(second).toString(), "more.txt", "text/plain", data.size.toLong(), 0)),
            storage.rootUuid, storage, true)
        runUploadWorker()
        assertEquals(LoadStatus.ERROR.ordinal,
            dataManager.transferDao.getUploadsByOperationType(LoadOpType.UPLOAD.ordinal).single { it.fileName == "more.txt" }.status)
        assertNull(server.store.nodes.values.singleOrNull { it.name == "more.txt" }?.bytes)
    }

    /** Staging enqueued the worker; it runs on WorkManager's threads, its tasks launched through the main looper. */
    private fun runUploadWorker() {
        val until = System.currentTimeMillis() + 60_000
        while (App.instance.hasWork("upload_worker") && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
