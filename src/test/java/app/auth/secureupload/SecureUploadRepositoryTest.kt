/*
 * Checks that the secure-upload flag follows the server for a new account that has been signed up
 * and verified. Setting the flag through the repository returns the new value and also stores it
 * in the data manager. Once the server is down, fetching returns the stored flag paired with an
 * error instead of failing.
 */
package app.auth.secureupload

import app.auth.repository.AuthRepositoryImpl
import app.crypto.format.PassConverter
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.domain.model.auth.verify.AccountVerifyModel
import cloud.elnovik.treasure.stub.server.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.junit.ClassRule
import cloud.elnovik.treasure.stub.server.forTests

@RunWith(RobolectricTestRunner::class)
class SecureUploadRepositoryTest {
    companion object {
        private val server = StubServer()

        @ClassRule
        @JvmField
        val hosts = server.forTests()
    }

    @Test
    fun theFlagIsWhatTheServerHoldsAndTheStoredOneWhenItCannotBeReached() {
        val dataManager = App.instance.dataManager
        val auth = AuthRepositoryImpl(dataManager)
        val created = auth.signUp("bea@mail.test", "Bea", PassConverter().sha256Hex("secret-2"), true).blockingGet()
        dataManager.setTokenInfo(auth.verifyAccount(created.token, AccountVerifyModel("bea@mail.test", server.lastCode("bea@mail.test")!!)).blockingGet().token)
        val repository = SecureUploadRepository(dataManager)

        assertTrue(repository.updateSecureUpload(true).blockingGet())
        assertTrue(dataManager.isSecureUploadEnabled())
        // A null second part means the server answered.
        assertEquals(Pair(true, null), repository.fetchSecureUpload().blockingGet())
        // The update returns the value now held, here false.
        assertFalse(repository.updateSecureUpload(false).blockingGet())

        // Offline, the stored flag comes back together with the error.
        dataManager.setSecureUploadEnabled(true)
        // The stored flag was just set to true, so the offline result shows the stored value, not
        // the server's last false.
        server.shutdown()
        val offline = repository.fetchSecureUpload().blockingGet()
        assertTrue(offline.first)
        assertNotNull(offline.second)
    }
}
