package cloud.elnovik.treasure

import android.content.Intent
import android.os.Looper
import android.widget.EditText
import app.auth.repository.AuthRepositoryImpl
import app.crypto.format.AesKeyGenerator
import app.crypto.format.BlockSplitter
import app.crypto.format.PassConverter
import cloud.elnovik.treasure.domain.model.auth.security.SecurityUserModel
import cloud.elnovik.treasure.domain.model.auth.verify.AccountVerifyModel
import cloud.elnovik.treasure.stub.server.StubServer
import cloud.elnovik.treasure.ui.auth.AuthActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import app.stubs.AndroidKeyStoreStandIn

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    companion object {
        private val server = StubServer()

        @BeforeClass
        @JvmStatic
        fun hosts() {
            System.setProperty("treasure.api.url", server.start(0).url())
            AndroidKeyStoreStandIn.install()
        }

        @AfterClass
        @JvmStatic
        fun stop() = server.shutdown()
    }

    /** An activated account whose keys the app made, as sign-up leaves it. */
    private fun account(email: String, password: String) {
        val dataManager = App.instance.dataManager
        val repository = AuthRepositoryImpl(dataManager)
        val created = repository.signUp(email, "Ann", PassConverter().sha256Hex(password), true).blockingGet()
        val verified = repository.verifyAccount(created.token!!, AccountVerifyModel(email, server.lastCode(email)!!)).blockingGet()
        dataManager.setTokenInfo(verified.token!!)
        val words = BlockSplitter().toWords(AesKeyGenerator().generateKey())
        repository.unlockUser(SecurityUserModel(email, password, false, words, "", "Ann")).blockingGet()
        dataManager.clearSession()
    }

    private fun signIn(auth: AuthActivity, email: String, password: String): Intent? {
        auth.findViewById<EditText>(R.id.etSignInEmail).setText(email)
        auth.findViewById<EditText>(R.id.etSignInPassword).setText(password)
        auth.findViewById<android.view.View>(R.id.bSignIn).performClick()
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(auth).nextStartedActivity?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    @Test
    fun signsInWithEmailAndPasswordAndOpensTheStorage() {
        account("ann@mail.test", "secret-1")
        val auth = Robolectric.buildActivity(AuthActivity::class.java).setup().get()

        val storage = signIn(auth, "ann@mail.test", "secret-1")

        assertEquals("cloud.elnovik.treasure.ui.main.storage.StorageActivity", storage!!.component!!.className)
        assertNotNull(App.instance.dataManager.getUserData())
        assertEquals("ann@mail.test", App.instance.dataManager.userEmail)
    }
}
