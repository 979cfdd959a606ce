/*
 * Tests copying through the use case and the copy queue. The first test signs a user in on the
 * stub server and makes folders A, B and C in the root of its only storage. It uploads files x and
 * y into A by pre-upload and then an object upload. It copies them into B and into C, once with
 * each value of the last Params flag. Both targets must list x and y, and A must still hold them.
 * The second test checks that the DAO-backed queue hands out the next queued entry, counts
 * entries, lists completed ones and removes them.
 */
package app.copy2

import app.copy3.CopyRepositoryImpl
import app.storage.api.StorageRepository
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.data.models.file.PreUploadFileRequest
import cloud.elnovik.treasure.data.models.storage.operation.CopyEntity
import cloud.elnovik.treasure.domain.model.storage.storage.NavigationPath
import cloud.elnovik.treasure.stub.server.StubServer
import cloud.elnovik.treasure.stub.server.signedInToken
import okhttp3.MediaType
import okhttp3.RequestBody
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import queue.repository.QueueStatus

@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class CopyFilesTest {
    companion object {
        private val server = StubServer()

        @BeforeClass
        @JvmStatic
        fun pointHostsAtServer() {
            server.start()
            // Set before any API call goes out.
            System.setProperty("treasure.api.url", server.url())
        }

        @AfterClass
        @JvmStatic
        fun stop() = server.shutdown()
    }

    @Test
    fun copiesFilesOneByOneOrAsOneBatchIntoTheChosenFolder() {
        val api = App.instance.dataManager.restService
        val token = server.signedInToken(api, "cy@mail.test")
        App.instance.dataManager.setTokenInfo(token)
        // A fresh account has exactly one storage; single() fails otherwise.
        val storage = api.getStorages(token).blockingGet().storages.single()
        // Creates a folder under the storage root and returns its uuid.
        val folder = { name: String -> api.createFolder(token, storage.uuid, name, storage.rootUuid).blockingGet().folderUuid }
        val (a, b, c) = listOf("A", "B", "C").map(folder)
        val files = listOf("x", "y").map { name ->
            val pre = api.preUploadFile(token, storage.uuid, PreUploadFileRequest(a, true, name, "efk", "a/b", 1, false)).blockingGet().result
            // Puts one byte at the URL the pre-upload returned, so the file has content.
            api.updateS3Object(pre.url, pre.uuid!!, "a/b", RequestBody.create(MediaType.get("application/octet-stream"), byteArrayOf(1))).blockingGet()
            // The pre-upload uuid is the id the copy works on.
            pre.uuid!!
        }
        val names = { dir: String ->
            api.getFolderContents(token, storage.uuid, dir, 0, 12, emptyMap(), false, false).blockingGet().contents.map { it.name }
        }
        val useCase = CopyFilesUseCase(StorageRepository(App.instance.dataManager))

        // The same two files, copied once with the last flag false into B and once with it true
        // into C.
        useCase.copyFiles(CopyFilesUseCase.Params(storage.uuid, files, storage.uuid, b, NavigationPath(null), false)).blockingAwait()
        useCase.copyFiles(CopyFilesUseCase.Params(storage.uuid, files, storage.uuid, c, NavigationPath(null), true)).blockingAwait()

        assertEquals(listOf("x", "y"), names(b))
        assertEquals(listOf("x", "y"), names(c))
        // Copying leaves the source folder unchanged.
        assertEquals(listOf("x", "y"), names(a))
    }

    @Test
    fun theCopyQueueCountsRunningOperationsAndHandsOutQueuedOnesInOrder() {
        val queue = CopyRepositoryImpl(App.instance.database.copyDao)
        // A null id lets the DAO assign one; the status is stored as the QUEUE ordinal.
        val entity = { folder: String -> CopyEntity(null, "s1", folder, "Mine", "[]", QueueStatus.QUEUE.ordinal, "{}", 0) }
        val first = queue.enqueue(entity("f1"))
        queue.enqueue(entity("f2"))

        queue.updateStatus(first, QueueStatus.IN_PROGRESS)
        // The first entry is in progress, so the next one handed out is the still-queued f2.
        assertEquals("f2", queue.getNextItem()!!.payload.destFolderUuid)
        // The count includes the running entry as well as the queued one.
        assertEquals(2, queue.count())

        queue.updateStatus(first, QueueStatus.COMPLETED)
        assertEquals(listOf(first), queue.getCompletedItems().map { it.itemId })
        // Removal is by the entry's payload.
        queue.removeItem(queue.getCompletedItems().single().payload)
        assertEquals(listOf("f2"), queue.getAllItems().map { it.payload.destFolderUuid })
        assertEquals(1, queue.count())
    }
}
