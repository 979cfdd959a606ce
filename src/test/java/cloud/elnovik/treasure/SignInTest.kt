/*
 * Signs in through the real AuthActivity against the shared stub server. A correct password opens
 * the storage and leaves the user data, the e-mail and both keys in the data manager. A wrong one
 * shows the unauthenticated dialog and stops the spinner, and back on the first screen finishes
 * the activity. Each test uses its own account e-mail because the server is shared by the class.
 */
package cloud.elnovik.treasure

import cloud.elnovik.treasure.stub.server.StubServer
import cloud.elnovik.treasure.stub.server.activatedAccount
import cloud.elnovik.treasure.stub.server.idleUntil
import cloud.elnovik.treasure.stub.server.shownDialogMessage
import cloud.elnovik.treasure.stub.server.shownDialogTitle
import cloud.elnovik.treasure.stub.server.signInOnScreen
import cloud.elnovik.treasure.stub.server.spinnerShown
import cloud.elnovik.treasure.stub.server.typeSignIn
import cloud.elnovik.treasure.ui.auth.AuthActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import android.view.View
import org.robolectric.shadows.ShadowDialog
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import app.keys.ElnovikKeyCipher
import org.junit.ClassRule
import cloud.elnovik.treasure.stub.server.forTests

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    companion object {
        private val server = StubServer()

        @ClassRule
        @JvmField
        val hosts = server.forTests()
    }

    @Test
    fun signsInWithEmailAndPasswordAndOpensTheStorage() {
        // activatedAccount returns the server's account record; cmat holds the keys the server
        // keeps, which are compared below with what the app stored.
        val keys = server.activatedAccount("ann@mail.test", "secret-1").cmat!!
        val auth = Robolectric.buildActivity(AuthActivity::class.java).setup().get()

        // Returns the intent of the activity the sign-in started, or null if none was started.
        val storage = signInOnScreen(auth, "ann@mail.test", "secret-1")

        assertEquals("cloud.elnovik.treasure.ui.main.storage.StorageActivity", storage!!.component!!.className)
        assertNotNull(App.instance.dataManager.getUserData())
        assertEquals("ann@mail.test", App.instance.dataManager.userEmail)
        // The app keeps the master key and the private RSA key encrypted; decrypting them with
        // ElnovikKeyCipher must give back the server's values exactly.
        assertEquals(keys.mk, ElnovikKeyCipher().decryptResult(App.instance.dataManager.getMasterKey()!!))
        assertEquals(keys.privateRsa, ElnovikKeyCipher().decryptResult(App.instance.dataManager.getRsaKey()!!))
    }

    @Test
    fun aWrongPasswordShowsItsDialogAndTheSpinnerGoes() {
        server.activatedAccount("bob@mail.test", "secret-1")
        val auth = Robolectric.buildActivity(AuthActivity::class.java).setup().get()

        typeSignIn(auth, "bob@mail.test", "secret-2")

        // Waits for the dialog title, because the error arrives only after the request returns.
        assertTrue(idleUntil { shownDialogTitle() == auth.getString(R.string.unauthenticated_message_error) })
        // startsWith allows more text after the check-your-password message.
        assertTrue(shownDialogMessage()!!.startsWith(auth.getString(R.string.check_username_password)))
        assertFalse(spinnerShown())
        // Closes the dialog through its own cancel view, then idles so the dismissal takes effect
        // before the title is read again.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvCancel).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shownDialogTitle())
    }

    @Test
    fun backOnTheSignInScreenLeaves() {
        val auth = Robolectric.buildActivity(AuthActivity::class.java).setup().get()
        // Idling first lets pending main-thread work finish before back is pressed.
        shadowOf(Looper.getMainLooper()).idle()

        auth.onBackPressedDispatcher.onBackPressed()

        // Back on the first sign-in screen is not taken by navigation, so the activity finishes.
        assertTrue(auth.isFinishing)
    }
}
