/*
 * Drives the settings screens after a full sign-in against one StubServer, started before the
 * class on a free port. Its URL is set in system properties for the REST and websocket endpoints
 * before any test runs, and promotions are cleared after each test so one test's data doesn't
 * reach the next settings home. Small helpers click a view and then idle the main looper, read the
 * fragment shown in the settings nav host and check its current destination; waitFor turns a
 * timed-out idleUntil into a failure. Each test signs in with its own email on the shared server.
 */
package cloud.elnovik.treasure.ui.main.settings

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.auth.mfa.authenticator.AuthenticatorAppPresenter
import app.stubs.AndroidKeyStoreStandIn
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.data.models.settings.MarketingPromotionItemResponse
import cloud.elnovik.treasure.domain.model.settings.CountryModel
import cloud.elnovik.treasure.stub.server.StubServer
import cloud.elnovik.treasure.stub.server.activatedAccount
import cloud.elnovik.treasure.stub.server.idleUntil
import cloud.elnovik.treasure.stub.server.laidOut
import cloud.elnovik.treasure.stub.server.securityUserLoaded
import cloud.elnovik.treasure.stub.server.settingsOnScreen
import cloud.elnovik.treasure.stub.server.shownDialogMessage
import cloud.elnovik.treasure.stub.server.shownDialogTitle
import cloud.elnovik.treasure.stub.server.spinnerShown
import cloud.elnovik.treasure.ui.auth.AuthActivity
import cloud.elnovik.treasure.ui.main.settings.mfa.auth.AuthenticatorAppFragment
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textfield.TextInputLayout
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Date

/** The settings home and its screens, opened from the main screen after signing in, against the stub server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class SettingsTest {
    companion object {
        private val server = StubServer()

        @BeforeClass
        @JvmStatic
        fun hosts() {
            val url = server.start(0).url()
            System.setProperty("treasure.api.url", url)
            System.setProperty("treasure.websocket.url", url.replaceFirst("http", "ws") + "ws/v1/")
            AndroidKeyStoreStandIn.install()
        }

        @AfterClass
        @JvmStatic
        fun stop() = server.shutdown()
    }

    /**
     * Promotions live on the shared server, so they are cleared after every test; only the
     * promotion test adds one.
     */
    @After
    fun noPromotions() = server.marketingPromotions.clear()

    /**
     * idleUntil reports whether done became true; check fails the test with "timed out" when it
     * did not.
     */
    private fun waitFor(done: () -> Boolean) = check(idleUntil(done = done)) { "timed out" }

    /**
     * Activates the account with the password and signs in with it, ending on the settings
     * activity.
     */
    private fun signedIn(email: String): SettingsActivity {
        server.activatedAccount(email, "Secret-1")
        return settingsOnScreen(email, "Secret-1")
    }

    /**
     * Idles the main looper after each click so work posted by the click runs before the next
     * step.
     */
    private fun SettingsActivity.click(id: Int) {
        findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Read again on each access, so it follows navigation to whatever fragment is shown now.
     */
    private val SettingsActivity.screen: Fragment
        get() = (supportFragmentManager.findFragmentById(R.id.fSettingsNavHost) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment!!

    private fun SettingsActivity.at(destination: Int) =
        findNavController(R.id.fSettingsNavHost).currentDestination?.id == destination

    private fun toast() = ShadowToast.getTextOfLatestToast()

    @Test
    fun logOutLandsOnTheSignInScreen() {
        val settings = signedIn("out@mail.test")

        settings.click(R.id.bLogOut)

        // Waiting with peekNextStartedActivity leaves the intent in place, so nextStartedActivity
        // below still returns it; the token is emptied by logging out.
        waitFor { shadowOf(settings).peekNextStartedActivity() != null }
        assertEquals(AuthActivity::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)
        assertEquals("", App.instance.dataManager.getTokenInfo())
    }

    @Test
    fun wrongOrWeakPasswordsAShortNumberAndAWrongSmsCodeShowTheirMessages() {
        val settings = signedIn("err@mail.test")
        settings.click(R.id.bSecurity)
        settings.click(R.id.bChangePassword)
        fun submit(old: String, new: String) {
            settings.findViewById<EditText>(R.id.etOldPassword).setText(old)
            settings.findViewById<EditText>(R.id.etNewPassword).setText(new)
            settings.findViewById<EditText>(R.id.etConfirmPassword).setText(new)
            settings.click(R.id.bChangePassword)
        }

        // A wrong old password comes back from the server as a dialog, while a weak new one is
        // caught on the field with the password requirements error.
        submit("Wrong-1", "New-pass-2")
        waitFor { shownDialogMessage() == "The old password is incorrect" }
        submit("Secret-1", "weak")
        val newPassword = settings.findViewById<TextInputLayout>(R.id.ilNewPassword)
        waitFor { newPassword.error != null }
        assertEquals(settings.getString(R.string.password_requirements), newPassword.error)

        // Back on the security screen, the test waits for the user to load and the spinner to go
        // so the switch clicks don't land on a screen still loading.
        settings.findNavController(R.id.fSettingsNavHost).navigateUp()
        shadowOf(Looper.getMainLooper()).idle()
        waitFor { settings.securityUserLoaded && settings.findViewById<View>(R.id.pbLoading).visibility == View.GONE }
        settings.click(R.id.swTwoFactor)
        settings.click(R.id.rbSms)
        settings.click(R.id.bEnableTwoFactorVerification)
        // The picker names each country by its code: Germany is "+49" closed and "Germany +49" in its list.
        val picker = settings.findViewById<Spinner>(R.id.sTreasureSpinner)
        // single() fails unless exactly one country in the picker has the code DE.
        val germany = (0 until picker.count).single { (picker.getItemAtPosition(it) as CountryModel).countryCode == "DE" }
        picker.setSelection(germany)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("+49", picker.selectedView.findViewById<TextView>(R.id.tvTreasureSpinnerItem).text.toString())
        val row = picker.adapter.getDropDownView(germany, null, picker)
        assertEquals("Germany +49", row.findViewById<TextView>(R.id.tvTreasureSpinnerDropDownItem).text.toString())
        // Two digits are refused on the device with a toast before any code is sent.
        settings.findViewById<EditText>(R.id.etPhoneNumber).setText("12")
        settings.click(R.id.bContinue)
        assertEquals("Enter the whole phone number", toast())

        // The whole number: a wrong code shows its error and the spinner goes.
        settings.findViewById<EditText>(R.id.etPhoneNumber).setText("5550123")
        settings.click(R.id.bContinue)
        // Sent codes are read under the server's lock; each pair is the number and its code, the
        // number being 49 followed by the typed 5550123.
        fun sent() = synchronized(server) { server.codes.filter { it.first == "495550123" }.map { it.second } }
        waitFor { sent().size == 1 && !spinnerShown(settings) }
        // Types a code sure to differ from the one sent: 111111 when the sent code is 000000, else
        // 000000.
        settings.findViewById<EditText>(R.id.etCode).setText(if (sent().last() == "000000") "111111" else "000000")
        settings.click(R.id.bContinue)
        waitFor { shownDialogTitle() == settings.getString(R.string.error) && !spinnerShown(settings) }

        // Resent until none are left: the wait is shown, counts down and closes itself; after it the server refuses (429)
        // and the wait is shown again.
        repeat(2) { settings.click(R.id.tvResendCode); waitFor { sent().size == it + 2 } }
        // After the two resends the server holds three codes, as sent().size reached it + 2, so 2
        // and then 3; the wait dialogs are then found by their description starting with the retry
        // text.
        val wait = settings.getString(R.string.try_again_sign_up_interval)
        fun waits() = ShadowDialog.getShownDialogs().filter { it.isShowing }
            .mapNotNull { it.findViewById<TextView>(R.id.tvErrorDescription) }.filter { it.text.startsWith(wait) }
        waitFor { waits().size == 1 }
        // The countdown is the last line of the wait dialog's description.
        fun left() = waits().single().text.lines().last()
        val first = left()
        // The retry sentence is filled with the alternation so the pattern accepts either "1
        // minute" or a number of seconds.
        assertTrue(first, Regex(settings.getString(R.string.security_code_sent_retry_after, "(1 minute|\\d+ seconds)")).matches(first))
        // One second of looper time changes the countdown text; sixty more let it run out so the
        // dialog closes itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertNotEquals(first, left())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertEquals(0, waits().size)
        settings.click(R.id.tvResendCode)
        waitFor { waits().size == 1 }

        // The last code sent is the right one; entering it returns to the security screen and
        // marks SMS as set up for the account on the server.
        settings.findViewById<EditText>(R.id.etCode).setText(sent().last())
        settings.click(R.id.bContinue)
        waitFor { settings.at(R.id.securityFragment) }
        assertTrue(server.accounts.getValue("err@mail.test").smsConfigured)
    }

    @Test
    fun theAuthenticatorLinkIsStartedOrNoAppIsSaid() {
        val settings = signedIn("totp@mail.test")
        settings.click(R.id.bSecurity)
        waitFor { settings.securityUserLoaded && settings.findViewById<View>(R.id.pbLoading).visibility == View.GONE }
        settings.click(R.id.swTwoFactor)
        settings.click(R.id.rbGoogle)
        settings.click(R.id.bEnableTwoFactorVerification)
        assertTrue(settings.at(R.id.authenticatorAppFragment))
        val setup = settings.screen as AuthenticatorAppFragment
        // Polls until reading the presenter's secret key stops throwing, that is until the key has
        // loaded.
        waitFor { runCatching { (setup.presenter as AuthenticatorAppPresenter).secretKey }.isSuccess }
        settings.click(R.id.bNext)
        // With no activity for the link, pressing Next only shows a toast and stays on this
        // screen.
        assertEquals("No authenticator app is installed", toast())

        // An authenticator app is installed: the link opens it and the code screen follows.
        val app = ComponentName("auth.app", "auth.app.Link")
        // Registers an activity for VIEW intents with the otpauth scheme, so the second press
        // finds a handler, starts it and moves on to the code screen.
        shadowOf(settings.packageManager).addActivityIfNotPresent(app)
        shadowOf(settings.packageManager).addIntentFilterForActivity(app, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("otpauth")
        })
        settings.click(R.id.bNext)

        val started = shadowOf(settings).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("otpauth", started.data!!.scheme)
        assertTrue(settings.at(R.id.totpMfaConfirmationFragment))
    }

    @Test
    fun keyBackupTurnsOnAndTheServerHoldsIt() {
        val settings = signedIn("keys@mail.test")
        settings.click(R.id.bSecurity)
        val backup = settings.findViewById<SwitchMaterial>(R.id.swKeyBackup)
        waitFor { settings.securityUserLoaded && settings.findViewById<View>(R.id.pbLoading).visibility == View.GONE }
        assertEquals(false, backup.isChecked)

        settings.click(R.id.swKeyBackup)
        // The switch opens a password dialog as the security screen's only child fragment;
        // applying the account password turns backup on.
        val dialog = settings.screen.childFragmentManager.fragments.single() as DialogFragment
        assertEquals(settings.getString(R.string.protect_keys), dialog.requireView().findViewById<TextView>(R.id.tvTitle).text.toString())
        dialog.requireView().findViewById<EditText>(R.id.etPassword).setText("Secret-1")
        dialog.requireView().findViewById<View>(R.id.bApply).performClick()

        waitFor { backup.isChecked }
        val dataManager = App.instance.dataManager
        // The server's user then has a non-null cmat.mk.
        assertTrue(dataManager.restService.getUser(dataManager.getTokenInfo()).blockingGet().cmat!!.mk != null)
    }

    @Test
    fun theInviteDialogOpensFromItsButtonAndItsSendReloadsTheList() {
        server.activatedAccount("friend@mail.test", "Secret-2")
        val settings = signedIn("host@mail.test")
        settings.click(R.id.bReferrals)
        val referrals = settings.screen
        waitFor { settings.findViewById<TextView>(R.id.tvReferralLinkValue).text.isNotEmpty() }
        // The invite dialog waits for its button.
        assertTrue(referrals.childFragmentManager.fragments.isEmpty() && referrals.parentFragmentManager.fragments.single() === referrals)
        // Copying the referral link confirms with a toast.
        settings.click(R.id.bCopy)
        assertEquals("The link has been copied", toast())

        settings.click(R.id.bInviteFriends)
        val invite = referrals.childFragmentManager.fragments.single() as DialogFragment
        invite.requireView().findViewById<EditText>(R.id.etEmail).setText("friend@mail.test")
        // The email is added to the invite before sending; after the send the applied list holds
        // one entry and the dialog is no longer in the child manager.
        invite.requireView().findViewById<View>(R.id.bAdd).performClick()
        invite.requireView().findViewById<View>(R.id.bSendInvitation).performClick()

        val applied = settings.findViewById<RecyclerView>(R.id.rvApplied)
        waitFor { applied.adapter!!.itemCount == 1 }
        assertNull(referrals.childFragmentManager.findFragmentByTag(invite.tag))
    }

    @Test
    fun aPromotionSetOnTheServerShowsOnTheSettingsHome() {
        // The promotion is set on the server before sign-in, so the settings home shows it when it
        // first loads.
        server.marketingPromotions += MarketingPromotionItemResponse("Spring", "2 GB more this spring", Date())
        val settings = signedIn("promo@mail.test")

        val promos = settings.findViewById<RecyclerView>(R.id.rvPromo)
        waitFor { promos.adapter?.itemCount == 1 }
        assertEquals("Spring", laidOut(promos).getChildAt(0).findViewById<TextView>(R.id.tvTitle).text.toString())
    }
}
