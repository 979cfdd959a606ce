/*
 * Runs the security settings screen of SettingsActivity under Robolectric against a running
 * StubServer, signing a new account in for each test through the app's REST client. signIn signs
 * up, verifies with the code the server last issued, and unlocks a user whose key words come from
 * a fresh AES key. It then signs in with the hashed password, stores the tokens and user, and
 * returns the master key. waitFor pumps the main looper until a condition holds or ten seconds
 * pass. The tests call it wherever an answer comes back from IO threads.
 */
package app.ui.security.settings

import android.os.Looper
import android.view.View
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import app.auth.mfa.authenticator.AuthenticatorAppPresenter
import app.auth.repository.AuthRepositoryImpl
import app.crypto.format.AesKeyGenerator
import app.crypto.format.BlockSplitter
import app.crypto.format.PassConverter
import app.stubs.AndroidKeyStoreStandIn
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.data.models.auth.SignInRequest
import cloud.elnovik.treasure.data.models.auth.signup.SignUpRequest
import cloud.elnovik.treasure.data.models.auth.verify.AccountVerifyRequest
import cloud.elnovik.treasure.domain.model.auth.security.SecurityUserModel
import cloud.elnovik.treasure.stub.server.StubServer
import cloud.elnovik.treasure.stub.server.securityUserLoaded
import cloud.elnovik.treasure.ui.main.settings.SettingsActivity
import cloud.elnovik.treasure.ui.main.settings.mfa.auth.AuthenticatorAppFragment
import com.google.android.material.switchmaterial.SwitchMaterial
import com.mukesh.OtpView
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The security settings screen against the stub server, signed in as a user with keys. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class SecuritySettingsTest {
    companion object {
        // Before App.onCreate builds the client.
        private val server = StubServer().start().also {
            System.setProperty("treasure.api.url", it.url())
            AndroidKeyStoreStandIn.install()
        }

        // The app's client takes its base URL when App.onCreate runs, before the first test's instance starts the server.
        @BeforeClass
        @JvmStatic
        fun pointHostsAtServer() { System.setProperty("treasure.api.url", server.url()) }

        /**
         * The server is shut down once, after all tests of the class have run.
         */
        @AfterClass
        @JvmStatic
        fun stop() = server.shutdown()
    }

    /**
     * This getter reads App.instance on each use instead of keeping one, since Robolectric builds
     * a new application for each test.
     */
    private val dataManager get() = App.instance.dataManager

    private fun signIn(email: String): String {
        val api = dataManager.restService
        val signUp = api.signUp(SignUpRequest(email, "Ann", "h0", true, false)).blockingGet()
        // The sign-up token is used only to verify the account, and lastCode must hold a code for
        // the email or the !! throws; the verified token is then stored.
        dataManager.setTokenInfo(api.verifyAccount(signUp.token, AccountVerifyRequest(server.lastCode(email)!!)).blockingGet().token)
        val auth = AuthRepositoryImpl(dataManager)
        // A freshly generated AES key is split into words and handed to unlockUser as the user's
        // key words.
        val words = BlockSplitter().toWords(AesKeyGenerator().generateKey())
        val user = auth.unlockUser(SecurityUserModel(email, "pw-1", false, words, "")).blockingGet()
        // The password is sent as its SHA-256 hex, the same form the password test uses for the
        // new password.
        val login = api.signIn(SignInRequest(email, PassConverter().sha256Hex("pw-1"), dataManager.getDeviceId())).blockingGet()
        dataManager.setTokenInfo(login.token)
        dataManager.setRefreshToken(login.refreshToken)
        auth.saveUser(user)
        // The master key from the unlocked user's cmat is returned; the password test compares it
        // with what the server yields after the change.
        return user.cmat!!.mk
    }

    /** Runs the main looper until [done] holds; the use cases answer on it from their IO threads. */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            // The condition is tested before each idle, so one that already holds returns at once.
            // After ten seconds, check throws IllegalStateException with "timed out".
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun openSecurity(): SettingsActivity {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // The activity navigates its settings nav host to the security screen, then idles so that
        // fragment is created.
        activity.findNavController(R.id.fSettingsNavHost).navigate(R.id.openSecurity)
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * This is false when the nav controller has no current destination.
     */
    private fun SettingsActivity.at(destination: Int) =
        findNavController(R.id.fSettingsNavHost).currentDestination?.id == destination

    /**
     * The caller picks the view type, and the cast is not checked here, so a wrong type fails only
     * where the view is used as that type.
     */
    private fun <T : View> SettingsActivity.view(id: Int): T = findViewById(id)

    @Test
    fun enablesTwoFactorWithAnAuthenticatorApp() {
        signIn("ann@mail.test")
        val activity = openSecurity()
        // The test waits for both the loaded user and the hidden loader, so the switch shows the
        // server's state before it is read.
        waitFor { activity.securityUserLoaded && activity.view<View>(R.id.pbLoading).visibility == View.GONE }
        assertEquals(false, activity.view<SwitchMaterial>(R.id.swTwoFactor).isChecked)

        activity.view<SwitchMaterial>(R.id.swTwoFactor).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Turning the switch on brings up the channel choice, and rbGoogle picks the authenticator
        // app before verification is started.
        activity.view<View>(R.id.rbGoogle).performClick()
        activity.view<View>(R.id.bEnableTwoFactorVerification).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.at(R.id.authenticatorAppFragment))

        // Set up by hand: the secret the server made is shown in parts, then the app's code is typed.
        val host = activity.supportFragmentManager.findFragmentById(R.id.fSettingsNavHost) as NavHostFragment
        // The shown setup screen is the nav host's primary navigation fragment.
        val setup = host.childFragmentManager.primaryNavigationFragment as AuthenticatorAppFragment
        // Reading secretKey throws until the presenter has the server's secret, so runCatching
        // turns it into a condition to poll.
        waitFor { runCatching { (setup.presenter as AuthenticatorAppPresenter).secretKey }.isSuccess }
        activity.view<View>(R.id.bSetupManually).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        activity.view<View>(R.id.bCopyKey).performClick()
        // Copying puts the secret on the clipboard, where the test reads it back from the first
        // clip item.
        val secret = (activity.getSystemService(android.content.ClipboardManager::class.java)).primaryClip!!.getItemAt(0).text.toString()
        activity.view<View>(R.id.bNext).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The code is computed from the copied secret and typed into the OTP view, and no button
        // is pressed afterwards; the wait below expects the screen to act on the typed code.
        activity.view<OtpView>(R.id.otpPin).setText(StubServer.totp(secret))

        waitFor { activity.at(R.id.securityFragment) && activity.view<SwitchMaterial>(R.id.swTwoFactor).isChecked }
        // The server's user record is fetched with the current token to confirm TOTP is set up and
        // is the enabled channel.
        val mfa = dataManager.restService.getUser(dataManager.getTokenInfo()).blockingGet().mfa!!
        assertTrue(mfa.totpConfigured)
        assertEquals("TOTP", mfa.enabledChannel)
    }

    @Test
    fun turnsSecureUploadOnAtTheServer() {
        signIn("bob@mail.test")
        // A stale flag on the device: the screen fetches the server's (off) before the tap, which a late answer would undo.
        dataManager.setSecureUploadEnabled(true)
        val activity = openSecurity()
        val secureUpload = activity.view<SwitchMaterial>(R.id.swSecureUpload)
        // The device flag turning false shows the server's value has been fetched over the stale
        // true, so the tap below cannot be undone by that answer.
        waitFor { activity.view<View>(R.id.pbLoading).visibility == View.GONE && !dataManager.isSecureUploadEnabled() }
        assertEquals(false, secureUpload.isChecked)

        secureUpload.performClick()
        // The click checks the switch at once; the answer's flag is kept on the device after the server has it.
        waitFor { activity.view<View>(R.id.pbLoading).visibility == View.GONE && secureUpload.isChecked && dataManager.isSecureUploadEnabled() }
        // The server's own copy of the flag must be on as well.
        assertTrue(dataManager.restService.getUser(dataManager.getTokenInfo()).blockingGet().secureUpload)
    }

    @Test
    fun changesThePasswordAndKeepsTheKeys() {
        val mk = signIn("cy@mail.test")
        val activity = openSecurity()
        // The same id bChangePassword is on both screens: this click opens the change form, and
        // the later one submits it.
        activity.view<View>(R.id.bChangePassword).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.at(R.id.changePasswordFragment))
        activity.view<android.widget.EditText>(R.id.etOldPassword).setText("pw-1")
        activity.view<android.widget.EditText>(R.id.etNewPassword).setText("New-pass-2")
        activity.view<android.widget.EditText>(R.id.etConfirmPassword).setText("New-pass-2")
        activity.view<View>(R.id.bChangePassword).performClick()

        waitFor { activity.at(R.id.securityFragment) }
        val api = dataManager.restService
        // Signing in with the new password's hash shows the server took it, and the new token is
        // set before the master key is fetched.
        val login = api.signIn(SignInRequest("cy@mail.test", PassConverter().sha256Hex("New-pass-2"), dataManager.getDeviceId())).blockingGet()
        dataManager.setTokenInfo(login.token)
        // fetchMasterKey with the new password must give back the same key that signIn returned.
        assertEquals(mk, AuthRepositoryImpl(dataManager).fetchMasterKey("New-pass-2").blockingGet())
        // only the wrapped keys went up: the server holds no master key, as none was backed up
        assertEquals(null, api.getUser(login.token).blockingGet().cmat!!.mk)
    }
}
