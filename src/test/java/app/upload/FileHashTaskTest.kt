/*
 * Checks UpdateFileHashTask against a StubServer. A file is pre-uploaded to the account's only
 * storage, then the task runs once with just the upload entity and once with the pre-upload uuid
 * added. After each run the store's node for that uuid is checked. It must have no hash after the
 * first run, and the lowercase hex SHA-256 of the plain bytes after the second.
 */
package app.upload

import android.net.Uri
import app.task.queue.TaskParams
import app.upload.task.UpdateFileHashTask
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.data.models.file.PreUploadFileRequest
import cloud.elnovik.treasure.data.models.storage.load.UploadEntity
import cloud.elnovik.treasure.stub.server.StubServer
import cloud.elnovik.treasure.stub.server.signedInToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File
import java.security.MessageDigest
import org.junit.ClassRule
import cloud.elnovik.treasure.stub.server.forTests

@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class FileHashTaskTest {
    companion object {
        private val server = StubServer()

        @ClassRule
        @JvmField
        val hosts = server.forTests()
    }

    /** The last task of every upload chain sends the SHA-256 (hex) of the plain file for the pre-uploaded uuid. */
    @Test
    fun sendsTheContentHashOfThePlainFileOnlyWhenThereIsAnUploadUuid() {
        val dataManager = App.instance.dataManager
        val api = dataManager.restService
        val token = server.signedInToken(api, "hash@mail.test")
        dataManager.setTokenInfo(token)
        // single throws unless the account has exactly one storage.
        val storage = api.getStorages(token).blockingGet().storages.single()

        val data = "the plain content".toByteArray()
        // The pre-upload creates the node whose hash is checked, sized to the plain data.
        val pre = api.preUploadFile(token, storage.uuid,
            PreUploadFileRequest(storage.rootUuid, true, "a.txt", "efk", "text/plain", data.size.toLong(), false)).blockingGet().result
        val file = File(App.instance.cacheDir, "a.txt").apply { writeBytes(data) }
        val entity = UploadEntity(uri = Uri.fromFile(file).toString(), fileName = "a.txt", fileSize = data.size.toLong(),
            mimeType = "text/plain", lastModified = 0, rootFolderUuid = storage.rootUuid, storageUuid = storage.uuid,
            storageName = "tcloud", status = 0)

        // without an upload uuid nothing is sent and the task still succeeds
        UpdateFileHashTask().execute(TaskParams().apply { put("UPLOAD_ENTITY", entity) })
        // The node exists after the pre-upload but its hash is still null.
        assertNull(server.store.nodes[pre.uuid]!!.hash)

        UpdateFileHashTask().execute(TaskParams().apply { put("UPLOAD_ENTITY", entity); put("PREUPLOAD_UUID", pre.uuid) })
        // Formatting each byte with %02x gives two lowercase hex digits, so a SHA-256 digest
        // becomes 64 characters.
        val expected = MessageDigest.getInstance("SHA-256").digest(data).joinToString("") { "%02x".format(it) }
        assertEquals(expected, server.store.nodes[pre.uuid]!!.hash)
    }
}
