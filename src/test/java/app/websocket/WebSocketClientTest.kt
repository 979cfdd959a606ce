/*
 * Exercises the app's websocket client directly, against a stub server started on a free port
 * before the app is created. The REST flow signs up, verifies with the mailed code, registers and
 * signs in, and the token and refresh token are stored in the data manager. The socket then
 * connects with a listener already set, and every incoming message goes into a blocking queue. The
 * test checks that a folder created over REST arrives as a CREATE_FOLDER message. It also checks
 * that a SYNC_FOLDER request is answered under its own trace id with the folder list.
 */
package app.websocket

import app.stubs.AndroidKeyStoreStandIn
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.data.models.auth.SignInRequest
import cloud.elnovik.treasure.data.models.auth.details.AccountDetailsRequest
import cloud.elnovik.treasure.data.models.auth.signup.SignUpRequest
import cloud.elnovik.treasure.data.models.auth.verify.AccountVerifyRequest
import cloud.elnovik.treasure.data.models.websocket.TreasureWSData
import cloud.elnovik.treasure.data.models.websocket.TreasureWSMessage
import cloud.elnovik.treasure.stub.server.StubServer
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class WebSocketClientTest {
    companion object {
        private lateinit var server: StubServer

        // Before App.onCreate builds the client: the API (and so the websocket) is the stub server.
        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Port 0 lets the system pick a free port; url() then gives the real address, which
            // goes into the property the app reads for its API.
            server = StubServer().start(0)
            System.setProperty("treasure.api.url", server.url())
            // Installed here too, before the app is created and asks for its key store.
            AndroidKeyStoreStandIn.install()
        }

        @AfterClass
        @JvmStatic
        fun stop() = server.shutdown()
    }

    @Test
    fun connectsWithTheTokenReceivesChangesAndAnswersSync() {
        val dataManager = App.instance.dataManager
        val api = dataManager.restService
        // The same hash "h" is used as the password at registration and at sign-in below.
        val signUp = api.signUp(SignUpRequest("ann@mail.test", "Ann", "h", true, false)).blockingGet()
        // lastCode reads the verification code the stub server issued for this e-mail; the !!
        // fails the test if none was sent.
        api.verifyAccount(signUp.token, AccountVerifyRequest(server.lastCode("ann@mail.test")!!)).blockingGet()
        api.registerAccount(signUp.token, AccountDetailsRequest("h")).blockingGet()
        val session = api.signIn(SignInRequest("ann@mail.test", "h", dataManager.getDeviceId())).blockingGet()
        dataManager.setTokenInfo(session.token)
        dataManager.setRefreshToken(session.refreshToken)
        // single() also asserts that the new account has exactly one storage.
        val storage = api.getStorages(session.token).blockingGet().storages.single()

        // An unbounded queue filled from the socket's callback and drained here with timed polls,
        // so the test waits for each message without a fixed sleep.
        val messages = LinkedBlockingQueue<TreasureWSMessage>()
        val socket = App.instance.socketClient
        socket.setMessageListener(object : WebSocketMessageListener {
            override fun onMessage(message: TreasureWSMessage) { messages += message }
        })
        socket.connect()
        val until = System.currentTimeMillis() + 5000
        // Polls every 20 ms for up to 5 s; the assertion below fails if the connection never came
        // up.
        while (!socket.isConnected() && System.currentTimeMillis() < until) Thread.sleep(20)
        assertTrue(socket.isConnected())

        // a change made elsewhere reaches the listener
        api.createFolder(session.token, storage.uuid, "Mine", storage.rootUuid).blockingGet()
        // poll gives null after 5 s with nothing queued, and the !! turns that into a failure.
        val change = messages.poll(5, TimeUnit.SECONDS)!!
        assertEquals("CREATE_FOLDER", change.type)
        assertEquals("Mine", change.data!!.folder!!.name)

        // a sync message goes out and its answer comes back under the same trace id
        socket.sendMessage(TreasureWSMessage("SYNC_FOLDER", "t1", TreasureWSData(storage.uuid, storage.rootUuid)))
        val answer = messages.poll(5, TimeUnit.SECONDS)!!
        assertEquals("t1", answer.traceId)
        // The root now holds only the folder created above, so the synced list is exactly [Mine].
        assertEquals(listOf("Mine"), answer.data!!.folders!!.map { it.name })
        socket.disconnect()
    }
}
