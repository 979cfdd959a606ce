/*
 * Takes one account through the auth repository against the stub server. It signs up with the
 * SHA-256 hex of the password and verifies with the code the server last issued for that address.
 * It then stores the verified token and activates with recovery words made from a fresh AES key.
 * After signing in again, fetching the user with the password must give the words as the master
 * key and a private RSA key that parses. Fetching with any other password must fail.
 */
package app.auth.repository

import app.crypto.format.AesKeyGenerator
import app.crypto.format.BlockSplitter
import app.crypto.format.PassConverter
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.domain.model.auth.UserState
import cloud.elnovik.treasure.domain.model.auth.details.AccountDetailsModel
import cloud.elnovik.treasure.domain.model.auth.security.SecurityUserModel
import cloud.elnovik.treasure.domain.model.auth.verify.AccountVerifyModel
import cloud.elnovik.treasure.stub.server.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.security.KeyFactory
import java.security.spec.PKCS8EncodedKeySpec
import java.util.Base64
import javax.crypto.AEADBadTagException
import org.junit.ClassRule
import cloud.elnovik.treasure.stub.server.forTests

@RunWith(RobolectricTestRunner::class)
class AuthRepositoryImplTest {
    companion object {
        /**
         * One server for the whole class, shared by the class rule and the test.
         */
        private val server = StubServer()

        // Before App.onCreate builds the client: the API host is the stub server.
        @ClassRule
        @JvmField
        val hosts = server.forTests()
    }

    @Test
    fun keysMadeAtActivationOpenWithThePasswordOnly() {
        val dataManager = App.instance.dataManager
        val repository = AuthRepositoryImpl(dataManager)
        val created = repository.signUp("ann@mail.test", "Ann", PassConverter().sha256Hex("secret-1"), true).blockingGet()
        val verified = repository.verifyAccount(created.token, AccountVerifyModel("ann@mail.test", server.lastCode("ann@mail.test")!!)).blockingGet()
        // The verified token replaces the sign-up one before activation.
        dataManager.setTokenInfo(verified.token)
        val words = BlockSplitter().toWords(AesKeyGenerator().generateKey())
        // Activation gets the plain password, while signUp got its hash.
        val activated = repository.unlockUser(SecurityUserModel("ann@mail.test", "secret-1", false, words, "", "Ann")).blockingGet()
        assertEquals(UserState.ACTIVATED, activated.status.state)

        val signedIn = repository.signInAfterRegistration(AccountDetailsModel("ann@mail.test", "secret-1")).blockingGet()
        assertEquals(UserState.ACTIVATED, signedIn.status.state)
        val user = repository.fetchUser("secret-1").blockingGet()
        // the master key is what the recovery words spell; the RSA key opens with it
        assertEquals(words.joinToString(""), user.cmat!!.mk)
        // generatePrivate throws unless the decoded bytes are a valid PKCS#8 RSA key, so the call
        // itself is the check.
        KeyFactory.getInstance("RSA").generatePrivate(PKCS8EncodedKeySpec(Base64.getDecoder().decode(user.cmat!!.privateRsa)))

        val wrong = runCatching { repository.fetchUser("secret-2").blockingGet() }.exceptionOrNull()
        // The tag error from authenticated decryption is accepted whether it is thrown directly or
        // wrapped as the cause.
        assertTrue(wrong?.cause is AEADBadTagException || wrong is AEADBadTagException)
    }
}
