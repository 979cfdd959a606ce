package app.credentials

import android.app.Application
import app.crypto.DataManager
import app.stubs.AndroidKeyStoreStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CredentialsRepositoryTest {
    private val dataManager = DataManager(RuntimeEnvironment.getApplication())
    /**
     * Installed while the repository is built, before any test asks for a cipher.
     */
    private val repository = CredentialsRepositoryImpl(dataManager).also { AndroidKeyStoreStandIn.install() }

    @Test
    fun sealsTheCredentialsAndOpensThemOnlyWithTheKeyTheyWereSealedWith() {
        repository.saveCredentials("ann@mail.test", "secret", repository.getEncryptionCipher().blockingGet()).blockingAwait()
        assertTrue(repository.hasCredentials().blockingGet())
        // The stored form must not contain the plain password.
        assertFalse(dataManager.getCredentials()!!.contains("secret"))

        val opened = repository.getDecryptedCredentials(repository.getDecryptionCipher().blockingGet()).blockingGet()
        assertEquals("ann@mail.test", opened.username)
        assertEquals("secret", opened.password)

        // A new encryption cipher makes a new key: what was sealed before no longer opens.
        repository.getEncryptionCipher().blockingGet()
        val stale = runCatching {
            repository.getDecryptedCredentials(repository.getDecryptionCipher().blockingGet()).blockingGet()
        }
        assertTrue(stale.isFailure)
    }

    @Test
    fun clearedCredentialsAreGone() {
        repository.saveCredentials("ann@mail.test", "secret", repository.getEncryptionCipher().blockingGet()).blockingAwait()
        repository.clearCredentials().blockingAwait()
        assertFalse(repository.hasCredentials().blockingGet())
        // With nothing stored, getting a decryption cipher fails.
        assertTrue(runCatching { repository.getDecryptionCipher().blockingGet() }.isFailure)
    }
}
