/*
 * Tests the sign-in screen's second factor, fingerprint sign-in and token handling against a
 * shared stub server, each test under its own e-mail. Helpers build an AuthActivity, reach its
 * navigation controller, wait for the next activity the screen starts and count the codes the
 * server logged for a phone. The TOTP test types a wrong code and then the right one, and the SMS
 * test counts codes sent at sign-in and on resend. The fingerprint test turns the setting on in
 * Settings and then signs in with a finger. The last test checks that a refused refresh fails the
 * call and that two calls racing an expired access token both succeed.
 */
package cloud.elnovik.treasure

import android.content.DialogInterface
import android.content.Intent
import android.hardware.biometrics.BiometricManager
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.biometric.acceptFinger
import androidx.fragment.app.DialogFragment
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import cloud.elnovik.treasure.stub.server.StubServer
import cloud.elnovik.treasure.stub.server.activatedAccount
import cloud.elnovik.treasure.stub.server.idleUntil
import cloud.elnovik.treasure.stub.server.secondFactorOn
import cloud.elnovik.treasure.stub.server.shownDialogTitle
import cloud.elnovik.treasure.stub.server.signInOnScreen
import cloud.elnovik.treasure.stub.server.spinnerShown
import cloud.elnovik.treasure.stub.server.typeSignIn
import cloud.elnovik.treasure.ui.auth.AuthActivity
import cloud.elnovik.treasure.ui.main.settings.SettingsActivity
import cloud.elnovik.treasure.ui.main.storage.StorageActivity
import com.google.android.material.switchmaterial.SwitchMaterial
import com.mukesh.OtpView
import cloud.elnovik.treasure.data.models.auth.user.UserResponse
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.junit.ClassRule
import cloud.elnovik.treasure.stub.server.forTests

/** Sign-in's second factor, fingerprint sign-in and the session, from the sign-in screen against the stub server. */
@RunWith(RobolectricTestRunner::class)
class SecondFactorAndSessionTest {
    companion object {
        private val server = StubServer()

        @ClassRule
        @JvmField
        val hosts = server.forTests()
    }

    /**
     * setup() takes the activity through create, start and resume, so its views exist when the
     * helpers look them up.
     */
    private fun authScreen() = Robolectric.buildActivity(AuthActivity::class.java).setup().get()

    private val AuthActivity.nav: NavController get() = findNavController(R.id.fAuthNavHost)

    /**
     * Robolectric's nextStartedActivity removes the intent it returns, so also keeps it for after
     * the wait; the result is null if nothing was started in time.
     */
    private fun startedBy(auth: AuthActivity): String? {
        var started: Intent? = null
        idleUntil { shadowOf(auth).nextStartedActivity?.also { started = it } != null }
        return started?.component?.className
    }

    /**
     * Counts the entries of server.codes whose first element is this phone, holding the server's
     * monitor while reading.
     */
    private fun codesTo(phone: String) = synchronized(server) { server.codes.count { it.first == phone } }

    @Test
    fun aTotpAccountSignsInThroughTheCodeScreen() {
        server.activatedAccount("tom@mail.test", "secret-1")
        // secondFactorOn returns the TOTP secret, and the !! fails the test if it gave none.
        val secret = server.secondFactorOn("tom@mail.test", "secret-1")!!
        val auth = authScreen()

        typeSignIn(auth, "tom@mail.test", "secret-1")
        // A TOTP account is taken to the confirmation screen instead of being signed in at once.
        assertTrue(idleUntil { auth.nav.currentDestination?.id == R.id.authConfirmationFragment })
        assertFalse(spinnerShown())

        // Types a code that is always wrong: 111111 if the real code happens to be 000000,
        // otherwise 000000.
        auth.findViewById<OtpView>(R.id.otpPin).setText(if (StubServer.totp(secret) == "000000") "111111" else "000000")
        assertTrue(idleUntil { shownDialogTitle() == auth.getString(R.string.invalid_code) })
        assertFalse(spinnerShown())

        // Remember is ticked before the right code is typed, so the sign-in completes with it set.
        auth.findViewById<CheckBox>(R.id.cbRemember).isChecked = true
        auth.findViewById<OtpView>(R.id.otpPin).setText(StubServer.totp(secret))
        assertEquals(StorageActivity::class.java.name, startedBy(auth))
    }

    @Test
    fun anSmsAccountIsSentItsCodeAtSignInAndAgainOnResend() {
        server.activatedAccount("sam@mail.test", "secret-1")
        server.secondFactorOn("sam@mail.test", "secret-1", phone = "5550100")
        // The phone is given as 5550100, and its codes are logged under +15550100; the count is
        // taken first because earlier tests may already have logged codes.
        val sent = codesTo("+15550100")
        val auth = authScreen()

        typeSignIn(auth, "sam@mail.test", "secret-1")
        // Sign-in sends one code, so the count becomes sent + 1; the spinner check waits for the
        // request to end.
        assertTrue(idleUntil { codesTo("+15550100") == sent + 1 && !spinnerShown() })

        auth.findViewById<View>(R.id.tvResendCode).performClick()
        // Resend adds one more code, so the count becomes sent + 2.
        assertTrue(idleUntil { codesTo("+15550100") == sent + 2 && !spinnerShown() })
    }

    @Test
    fun fingerprintSignInAfterARestartOpensTheStorage() {
        server.activatedAccount("fay@mail.test", "secret-1")
        // Robolectric's biometric manager is told the device can authenticate, so the app's
        // biometric checks find fingerprint available.
        Shadow.extract<ShadowBiometricManager>(App.instance.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        signInOnScreen(authScreen(), "fay@mail.test", "secret-1")

        // Settings -> Security: fingerprint on, the password confirmed, a finger on the sensor (the host's part).
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // Each navigation or toggle is followed by idling the main looper so the security screen
        // and then its dialog come up.
        settings.findNavController(R.id.fSettingsNavHost).navigate(R.id.openSecurity)
        shadowOf(Looper.getMainLooper()).idle()
        settings.findViewById<SwitchMaterial>(R.id.swBiometric).isChecked = true
        shadowOf(Looper.getMainLooper()).idle()
        // The security screen is the nav host's primary navigation fragment, and turning the
        // switch on adds the password dialog among its children.
        val security = (settings.supportFragmentManager.findFragmentById(R.id.fSettingsNavHost) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment!!
        val dialog = security.childFragmentManager.fragments.filterIsInstance<DialogFragment>().single().requireView()
        dialog.findViewById<EditText>(R.id.etPassword).setText("secret-1")
        dialog.findViewById<View>(R.id.bApply).performClick()
        // acceptFinger answers the prompt the settings screen shows; the credentials are then
        // expected to be saved.
        assertTrue(acceptFinger(settings))
        assertTrue(idleUntil { App.instance.dataManager.getCredentials() != null })

        // A new AuthActivity plays the app after a restart; idling lets its screen show the
        // fingerprint button before it is clicked.
        val auth = authScreen()
        shadowOf(Looper.getMainLooper()).idle()
        auth.findViewById<View>(R.id.bFingerprint).performClick()
        assertTrue(acceptFinger(auth))
        assertEquals(StorageActivity::class.java.name, startedBy(auth))
    }

    @Test
    fun changeForgetsTheShownLastEmail() {
        server.activatedAccount("cid@mail.test", "secret-1")
        signInOnScreen(authScreen(), "cid@mail.test", "secret-1")
        val auth = authScreen()
        shadowOf(Looper.getMainLooper()).idle()
        // After one sign-in, the next sign-in screen shows the remembered e-mail.
        assertEquals("cid@mail.test", auth.findViewById<TextView>(R.id.tvLastEmail).text.toString())

        auth.findViewById<View>(R.id.bChange).performClick()
        // Confirms the dialog that Change opens; the last-e-mail group should then hide and the
        // e-mail field stay empty.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        assertTrue(idleUntil { auth.findViewById<View>(R.id.gLastEmail).visibility == View.GONE })
        assertEquals("", auth.findViewById<EditText>(R.id.etSignInEmail).text.toString())
    }

    @Test
    fun twoCallsInFlightAcrossATokenExpiryKeepTheSession() {
        server.activatedAccount("sue@mail.test", "secret-1")
        val dataManager = App.instance.dataManager
        // First the server drops the whole session (signed out everywhere): the refresh is refused and the call fails.
        signInOnScreen(authScreen(), "sue@mail.test", "secret-1")!!
        val rejected = dataManager.getTokenInfo()
        dataManager.restService.logout(rejected).blockingAwait()
        // runCatching turns the expected error into a failure result instead of ending the test.
        assertTrue(runCatching { dataManager.restService.getUser(rejected).blockingGet() }.isFailure)

        // Signed in again, only the access token expires: it is refreshed as before.
        server.accessTtlMs = 2_000
        signInOnScreen(authScreen(), "sue@mail.test", "secret-1")!!
        server.accessTtlMs = 15 * 60_000L
        // 2.1 s is just past the 2 s lifetime, so the stored token has expired when the calls go
        // out.
        Thread.sleep(2_100)

        // Two calls of the app's client in flight with the expired token: one refreshes it, the other waits for it.
        val token = dataManager.getTokenInfo()
        // defer builds each call only when it is subscribed, and subscribeOn(io) runs the two on
        // separate threads so both are in flight at once.
        val calls = List(2) { Single.defer { dataManager.restService.getUser(token) }.subscribeOn(Schedulers.io()) }
        // zip waits for both results and maps each UserResponse to its username; blockingGet
        // throws if either call failed.
        val users = Single.zip(calls) { got: Array<Any> -> got.map { (it as UserResponse).username } }.blockingGet()

        assertEquals(listOf("sue@mail.test", "sue@mail.test"), users)
        // The token stored after the race is the refreshed one, and it still works.
        assertEquals("sue@mail.test", dataManager.restService.getUser(dataManager.getTokenInfo()).blockingGet().username)
    }
}
