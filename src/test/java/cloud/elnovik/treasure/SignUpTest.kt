/*
 * Walks the whole registration flow through AuthActivity against a shared stub server. The flow
 * covers the sign-up form, the mailed code, the recovery-word screens when backup is off, the
 * welcome e-mail choices and the onboarding pages, and ends on StorageActivity. Helpers find the
 * top fragment of the auth nav host, wait while idling for a value, type and click by view id, and
 * confirm the reminder dialog. signUp takes a code function, so a test can type a changed code,
 * act on the code screen itself, or return null to type nothing. Each path ends by checking the
 * server's account status and the keys the device keeps.
 */
package cloud.elnovik.treasure

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.DialogInterface
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import app.auth.repository.AuthRepositoryImpl
import cloud.elnovik.treasure.stub.server.StubServer
import cloud.elnovik.treasure.stub.server.idleUntil
import cloud.elnovik.treasure.stub.server.shownDialogTitle
import cloud.elnovik.treasure.ui.auth.AuthActivity
import cloud.elnovik.treasure.ui.auth.confirmation.code.CodeConfirmationFragment
import cloud.elnovik.treasure.ui.main.storage.StorageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayOutputStream
import java.time.Duration
import org.junit.ClassRule
import cloud.elnovik.treasure.stub.server.forTests

/** Registration from the sign-in screen's "Create an account" to the main screen, against the stub server. */
@RunWith(RobolectricTestRunner::class)
class SignUpTest {
    companion object {
        private val server = StubServer()
        /**
         * Every account uses this one password, typed into both the password and the confirmation
         * fields.
         */
        private const val PASSWORD = "Blue-Harbour-Lantern-42"

        @ClassRule
        @JvmField
        val hosts = server.forTests()
    }

    /**
     * Built per test instance; JUnit 4 makes a new instance for each test, so every test starts on
     * a fresh sign-in screen.
     */
    private val auth = Robolectric.buildActivity(AuthActivity::class.java).setup().get()

    /**
     * The last child of the nav host's fragment manager is the screen on top.
     */
    private fun screen(): Fragment = auth.supportFragmentManager.findFragmentById(R.id.fAuthNavHost)!!
        .childFragmentManager.fragments.last()

    /** Idles while the app works until [what] gives a value. */
    private fun <T : Any> awaited(what: () -> T?): T {
        var value: T? = null
        // On timeout the message names the screen the flow got stuck on.
        assertTrue("stuck on ${screen().javaClass.simpleName}", idleUntil { what()?.also { value = it } != null })
        return value!!
    }

    private fun type(id: Int, text: String) = auth.findViewById<EditText>(id).setText(text)

    private fun click(id: Int) = auth.findViewById<View>(id).performClick()

    /** The reminder dialog the screen shows: "Continue" / "Finish registration". */
    private fun confirmReminder() {
        // The reminder is the first DialogFragment among the top screen's children; awaited waits
        // until it has been added.
        val dialog = awaited { screen().childFragmentManager.fragments.filterIsInstance<DialogFragment>().firstOrNull() }
        dialog.requireView().findViewById<View>(R.id.tvFinish).performClick()
    }

    /** "Create an account" on the sign-in screen, the form filled in, the mailed code typed. */
    private fun signUp(email: String, backup: Boolean, code: (String) -> String? = { it }) {
        click(R.id.bSignUp)
        // Idling lets the sign-up screen replace the sign-in screen before its fields are looked
        // up.
        shadowOf(Looper.getMainLooper()).idle()
        type(R.id.etName, "Ann")
        type(R.id.etSignUpEmail, email)
        type(R.id.etPassword, PASSWORD)
        type(R.id.etConfirmPassword, PASSWORD)
        // With backup on, the server ends up holding the master key; with it off, the server's
        // record has none and the recovery words are shown after the code.
        auth.findViewById<CheckBox>(R.id.cbAllowBackup).isChecked = backup
        click(R.id.bSimpleSignUp)
        // Only without backup does the reminder dialog come up between the form and the code
        // screen.
        if (!backup) confirmReminder()
        awaited { screen() as? CodeConfirmationFragment }
        // The code the server issued goes through code first; the default types it unchanged, and
        // null types nothing.
        code(server.lastCode(email)!!)?.let { type(R.id.otpPin, it) }
    }

    /** Welcome (the e-mail choices) and the onboarding pages: the activity that the last page starts. */
    private fun welcomeAndOnboarding(): Intent {
        // Waiting for cbUpdates means the welcome screen is up; ticking only it gives
        // productUpdatesEmail true and specialOffersEmail false, as the first test reads back.
        awaited { auth.findViewById<View>(R.id.cbUpdates) }
        click(R.id.cbUpdates)
        // The same button id moves on from the welcome screen and from the last onboarding page.
        click(R.id.bFinishRegistration)
        awaited { auth.findViewById<View>(R.id.vpDescription) }
        click(R.id.bFinishRegistration)
        return awaited { shadowOf(auth).nextStartedActivity }
    }

    private fun assertActivatedAndKept(email: String, started: Intent) {
        assertEquals(StorageActivity::class.java.name, started.component!!.className)
        assertEquals("ACTIVATED", server.accounts[email]!!.status)
        val dataManager = App.instance.dataManager
        assertNotNull(dataManager.getMasterKey())
        assertNotNull(dataManager.getRsaKey())
        assertEquals(email, dataManager.userEmail)
    }

    /** The recovery words spell the master key: the one the device keeps. */
    private fun keptMasterKey() = AuthRepositoryImpl(App.instance.dataManager).getMasterKey()

    @Test
    fun signUpWithKeyBackupEndsOnTheStorageAndSendsTheWelcomeChoices() {
        signUp("kim@mail.test", backup = true)
        val started = welcomeAndOnboarding()

        assertActivatedAndKept("kim@mail.test", started)
        val account = server.accounts["kim@mail.test"]!!
        assertNotNull(account.cmat!!.mk)
        assertEquals(true, account.prefs!!.get("productUpdatesEmail").asBoolean)
        assertEquals(false, account.prefs!!.get("specialOffersEmail").asBoolean)
    }

    @Test
    fun signUpWithoutBackupCopiesTheRecoveryWords() {
        signUp("lee@mail.test", backup = false)
        // Without backup, the recovery-word screen follows the code screen.
        awaited { auth.findViewById<View>(R.id.bCopyKey) }
        click(R.id.bCopyKey)
        click(R.id.bFinishRegistration)
        confirmReminder()
        val started = welcomeAndOnboarding()

        assertActivatedAndKept("lee@mail.test", started)
        val clipboard = auth.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The copied words with their spaces removed must equal the master key the device keeps.
        assertEquals(keptMasterKey(), clipboard.primaryClip!!.getItemAt(0).text.toString().replace(" ", ""))
        // Without backup, the server's record holds no master key.
        assertNull(server.accounts["lee@mail.test"]!!.cmat!!.mk)
    }

    @Test
    fun signUpWithoutBackupSavesTheRecoveryWordsToAFile() {
        signUp("max@mail.test", backup = false)
        awaited { auth.findViewById<View>(R.id.bDownloadKey) }
        click(R.id.bDownloadKey)
        // The download button starts the system's document creator for a result; Robolectric
        // records the request instead of opening a picker.
        val picker = shadowOf(auth).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.intent.action)
        // the system's document creator answers with the place the user chose
        val file = Uri.parse("content://test.documents/recovery.txt")
        val written = ByteArrayOutputStream()
        // Registering the output stream makes whatever the app writes to this URI land in written.
        shadowOf(auth.contentResolver).registerOutputStream(file, written)
        // Answering the recorded request with RESULT_OK and the URI lets the app write the words
        // there.
        shadowOf(auth).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(file))
        // takeIf turns an empty stream into null, so the wait goes on until the first bytes
        // arrive.
        awaited { written.size().takeIf { it > 0 } }
        click(R.id.bFinishRegistration)
        confirmReminder()
        val started = welcomeAndOnboarding()

        assertActivatedAndKept("max@mail.test", started)
        assertEquals(keptMasterKey(), written.toString().replace(" ", ""))
    }

    @Test
    fun theCodeIsResentOnceTheCountdownEnds() {
        signUp("oli@mail.test", backup = true) {
            // The resend link starts disabled while its countdown runs; idling 31 s of main-looper
            // time moves past the countdown.
            assertFalse(auth.findViewById<View>(R.id.tvConfirmationResendCode).isEnabled)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
            click(R.id.tvConfirmationResendCode)
            assertTrue(idleUntil { shownDialogTitle() == auth.getString(R.string.resend_code) })
            // The server counts resends down, and after this one it reports 2 left.
            assertEquals(2, server.accounts["oli@mail.test"]!!.resendsLeft)
            assertFalse(auth.isFinishing)
            assertFalse(auth.findViewById<View>(R.id.tvConfirmationResendCode).isEnabled)
            // Returns the newest code, sent by the resend, so signUp types that one.
            server.lastCode("oli@mail.test")!!
        }
        awaited { auth.findViewById<View>(R.id.cbUpdates) }
    }

    @Test
    fun aCodePastedFromTheClipboardGoesOn() {
        signUp("pia@mail.test", backup = true) { code ->
            val clipboard = auth.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The code sits inside other text; a long press on the OTP field brings up a dialog
            // offering to paste it, and its positive button fills the field.
            clipboard.setPrimaryClip(ClipData.newPlainText("mail", "Your code: $code"))
            auth.findViewById<View>(R.id.otpPin).performLongClick()
            assertEquals(auth.getString(R.string.verification_code_dialog_title), shownDialogTitle())
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // null tells signUp not to type a code, since pasting has already filled it.
            null
        }
        awaited { auth.findViewById<View>(R.id.cbUpdates) }
    }

    @Test
    fun aWrongCodeShowsItsError() {
        // The typed code is always wrong: 111111 if the real code is 000000, otherwise 000000.
        signUp("ned@mail.test", backup = true) { code -> if (code == "000000") "111111" else "000000" }

        assertTrue(idleUntil { shownDialogTitle() == auth.getString(R.string.invalid_code) })
        // A wrong code leaves the account CREATED rather than ACTIVATED.
        assertEquals("CREATED", server.accounts["ned@mail.test"]!!.status)
    }
}
