/*
 * Checks that files uploaded by a second session of the same account show up in the folder the app
 * has open, carried by the app's socket. The app is signed in and the storage opened through the
 * UI helpers. Before any upload, the test waits until the stub store has nodes and the socket
 * client reports connected, so each change is made while the app listens. A second sign-in under
 * another device id then uses the app's own REST service to pre-upload and upload each file. After
 * each upload the list is polled until the new name is laid out.
 */
package app.websocket

import androidx.recyclerview.widget.RecyclerView
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.data.models.auth.SignInRequest
import cloud.elnovik.treasure.data.models.file.PreUploadFileRequest
import cloud.elnovik.treasure.domain.model.storage.storage.Provider
import cloud.elnovik.treasure.stub.server.StubServer
import cloud.elnovik.treasure.stub.server.activatedAccount
import cloud.elnovik.treasure.stub.server.laidOut
import cloud.elnovik.treasure.stub.server.openStorage
import cloud.elnovik.treasure.stub.server.signedInStorageScreen
import cloud.elnovik.treasure.stub.server.texts
import cloud.elnovik.treasure.stub.server.idleUntil
import okhttp3.MediaType
import okhttp3.RequestBody
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.junit.ClassRule
import cloud.elnovik.treasure.stub.server.forTests

/** Live updates: the signed-in app's socket brings another session's change into the open folder. */
@RunWith(RobolectricTestRunner::class)
class LiveUpdatesTest {
    companion object {
        private val server = StubServer()

        @ClassRule
        @JvmField
        val hosts = server.forTests()
    }

    @Test
    fun filesAddedByAnotherSessionEachShowInTheOpenFolder() {
        server.activatedAccount("ann@mail.test", "secret-1")
        val files = openStorage(signedInStorageScreen("ann@mail.test", "secret-1"), Provider.TCLOUD)
        val list = files.requireView().findViewById<RecyclerView>(R.id.rvFiles)
        // Both must hold before the first upload: the server's store has nodes and the app's
        // socket is connected.
        idleUntil(60) { server.store.nodes.isNotEmpty() && App.instance.socketClient.isConnected() }

        // another device of the same account uploads files into the root folder, one after the other: the first
        // into the empty root, the next ones into a root that is already listed
        val api = App.instance.dataManager.restService
        // The password hash is read from the server's account record and sent with device id
        // dev-2, which gives a separate session token for the same account.
        val other = api.signIn(SignInRequest("ann@mail.test", server.accounts.getValue("ann@mail.test").pwdhash, "dev-2")).blockingGet().token
        val own = api.getStorages(other).blockingGet().storages.first()
        for (name in listOf("notes.txt", "plan.txt", "todo.txt")) {
            // The pre-upload into the storage's root returns the upload URL and the file's uuid;
            // the 3 matches the length of the "abc" body uploaded next.
            val file = api.preUploadFile(other, own.uuid, PreUploadFileRequest(own.rootUuid, true, name, "efk", "text/plain", 3, false))
                .blockingGet().result
            // The object is uploaded to the URL the pre-upload returned, and only after this step
            // is the file looked for in the list.
            api.updateS3Object(file.url, file.uuid!!, "text/plain", RequestBody.create(MediaType.get("text/plain"), "abc")).blockingGet()

            // Polls the laid-out rows for the name; if it is still missing, the assertion below
            // fails with the laid-out texts as its message.
            idleUntil(15) { texts(laidOut(list)).contains(name) }
            assertTrue(texts(laidOut(list)).toString(), texts(list).contains(name))
        }
    }
}
