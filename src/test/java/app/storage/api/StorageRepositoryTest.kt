/*
 * Tests StorageRepository against a MockWebServer. The server starts once for the class, and a
 * system property points the app's API URL at it before any test builds a repository. The public
 * link test queues one JSON answer, checks the request path and checks that the password is
 * decrypted with the given key and the answer's IV.
 */
package app.storage.api

import app.crypto.format.AesGcmCipher
import app.signin.presenter.BaseView
import cloud.elnovik.treasure.App
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class StorageRepositoryTest {
    companion object {
        private val server = MockWebServer()

        @BeforeClass
        @JvmStatic
        fun pointHostsAtServer() {
            server.start()
            // Set before any test runs, so a repository built later reads this URL.
            System.setProperty("treasure.api.url", server.url("/").toString())
        }

        @AfterClass
        @JvmStatic
        fun stop() = server.shutdown()
    }

    private fun repository() = StorageRepository(App.instance.dataManager)

    @Test
    fun publicLinkPasswordIsDecryptedWithTheFileKeyAndTheAnswersIv() {
        // The key is two generated IVs followed by eight zero bytes.
        val key = AesGcmCipher().generateIv() + AesGcmCipher().generateIv() + ByteArray(8)
        val password = BaseView.bytesToString("s3cret".toByteArray())
        // The password is encrypted on the test side, and only its cipher text and IV go into the
        // server's answer.
        val sealed = AesGcmCipher().encryptText(password, key)
        val encrypted = BaseView.bytesToString(sealed.cipheredData)
        server.enqueue(MockResponse().setBody(
            """{"encryptedPassword":"$encrypted","expiryDate":"e","iv":"${sealed.iv}","url":"u1"}"""))

        // The key is passed as a string encoded through BaseView, the same form used for the
        // password.
        val info = repository().getPublicShareInfo("s1", "f1", BaseView.bytesToString(key)).blockingGet()

        assertEquals("/api/v1/storages/s1/files/f1/share/public", server.takeRequest().path)
        assertEquals("s3cret", info.password)
        // The encrypted password is passed through unchanged next to the decrypted one.
        assertEquals(encrypted, info.encryptedPassword)
        assertEquals("u1", info.url)
    }

    @Test
    fun countriesCarryTheirDiallingCodesSortedByName() {
        // No answer is queued on the mock server for this call.
        val countries = repository().getCountries().blockingGet()

        val france = countries.single { it.countryCode == "FR" }
        assertEquals("France" to "33", france.country to france.code)
        // Comparing the names with a sorted copy checks the list's own order.
        assertEquals(countries.map { it.country }.sorted(), countries.map { it.country })
    }
}
