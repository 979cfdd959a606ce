/*
 * Checks the app's real HTTP client against a MockWebServer that stands in for both the API host
 * and the Dropbox host. The hosts are set through system properties before the application builds
 * its client, and all tests then share the server's one queue. Each test therefore enqueues
 * answers in the exact order the client will consume them and reads the recorded requests back in
 * that same order.
 */
package app.network

import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.data.models.auth.SignInRequest
import cloud.elnovik.treasure.data.models.auth.details.RefreshTokenEntity
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.HttpException

@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class NetworkClientTest {
    companion object {
        /**
         * A single server for the class, started before the application exists and shut down after
         * the last test.
         */
        private val server = MockWebServer()

        // Before App.onCreate builds the client: the API and Dropbox hosts are this server.
        @BeforeClass
        @JvmStatic
        fun pointHostsAtServer() {
            server.start()
            // Both hosts resolve to the same server, so the order of enqueued answers alone
            // decides which call gets which answer.
            System.setProperty("treasure.api.url", server.url("/").toString())
            System.setProperty("treasure.dropbox.url", server.url("/").toString())
        }

        @AfterClass
        @JvmStatic
        fun stop() = server.shutdown()
    }

    private fun dataManager() = App.instance.dataManager

    @Test
    fun sendsTheRequestWithTheAppHeadersAndMapsTheAnswer() {
        server.enqueue(MockResponse().setBody(
            """{"token":"t1","refreshToken":{"refreshToken":"r1","creationDate":1,"expirationDate":2},
               "userStatus":"ACTIVATED","sessionTimeout":15,"mfaType":null}"""))
        val answer = dataManager().restService.signIn(SignInRequest("ann@mail.test", "hash", "dev-1")).blockingGet()

        val request = server.takeRequest()
        assertEquals("/api/v1/login", request.path)
        // The request body uses the field name pwdhash for the password hash and includes the
        // device id.
        assertEquals("""{"username":"ann@mail.test","pwdhash":"hash","deviceId":"dev-1"}""", request.body.readUtf8())
        assertTrue(request.getHeader("User-Agent")!!.contains("-Android/"))
        assertEquals("1.1", request.getHeader("server-version"))
        assertEquals("t1", answer.token)
        assertEquals(2L, answer.refreshToken.expirationDate)
        // sessionTimeout in the JSON is mapped to the timeout field.
        assertEquals(15, answer.timeout)
    }

    @Test
    fun answersA401ByRefreshingTheTokenAndRetrying() {
        val dataManager = dataManager()
        dataManager.setTokenInfo("old")
        // The refresh token expires a minute from now, so the client treats it as usable for the
        // retry.
        dataManager.setRefreshToken(RefreshTokenEntity("r1", 0, System.currentTimeMillis() + 60_000))
        // The three answers are the rejected call, the refresh answer, and the retried call,
        // consumed in that order.
        server.enqueue(MockResponse().setResponseCode(401))
        server.enqueue(MockResponse().setBody("""{"token":"new","userStatus":"ACTIVATED","sessionTimeout":15}"""))
        server.enqueue(MockResponse().setBody(
            """{"uuid":"u1","username":"ann@mail.test","status":"ACTIVATED","dateJoined":"d","secureUpload":true}"""))

        val user = dataManager.restService.getUser(dataManager.getTokenInfo()).blockingGet()

        // The token goes into the Authorization header as stored, with no scheme prefix.
        assertEquals("old", server.takeRequest().getHeader("Authorization"))
        val refresh = server.takeRequest()
        assertEquals("/api/v1/refreshToken", refresh.path)
        assertEquals("""{"refreshToken":"r1","deviceId":"${dataManager.getDeviceId()}"}""", refresh.body.readUtf8())
        assertEquals("new", server.takeRequest().getHeader("Authorization"))
        // The refreshed token is also written back to the data manager, not just used once.
        assertEquals("new", dataManager.getTokenInfo())
        assertEquals("u1", user.uuid)
    }

    @Test
    fun aClientErrorReachesTheCallerWithItsCode() {
        server.enqueue(MockResponse().setResponseCode(409).setBody("{}"))
        val error = runCatching {
            dataManager().restService.signIn(SignInRequest("ann@mail.test", "hash", "dev-1")).blockingGet()
        }.exceptionOrNull()
        // A 4xx answer reaches the caller as retrofit's HttpException with its status code, not
        // turned into a refresh.
        assertEquals(409, (error as HttpException).code())
    }

    @Test
    fun sendsCallsForTheDropboxHostToItsSetting() {
        server.enqueue(MockResponse().setBody("file"))
        // The request hits the Dropbox path on the server that the Dropbox setting points to.
        val body = dataManager().restService.downloadDropboxFile("Bearer b", "{}").blockingGet()
        assertEquals("file", body.string())
        assertEquals("/2/files/download", server.takeRequest().path)
    }
}
