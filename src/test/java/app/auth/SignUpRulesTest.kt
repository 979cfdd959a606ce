/*
 * Checks the rules behind the sign-up, code and recovery-words screens. First the validator's
 * answers for e-mail, password format and password strength. Then how a pasted code is cut down to
 * digits and how seconds become plural text. The two view tests inflate the recovery-words view
 * and show the backup tooltip dialog in a real activity. They idle the main looper so that
 * fragment transactions have finished before anything is read.
 */
package app.auth

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.auth.signup2.InputValidator
import app.signin.presenter.extensions.formatCode
import app.signin.presenter.extensions.formatDuration
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.ui.view.RecoveryWordsView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import ui.dialog.BackupTooltipDialog

/** The rules the sign-up, code and recovery-words screens rest on. */
@RunWith(RobolectricTestRunner::class)
class SignUpRulesTest {
    private val validator = InputValidator()

    @Test
    fun signUpFieldsAreCheckedForFormatAndStrength() {
        assertTrue(validator.isValidEmail("ann@mail.test"))
        assertFalse(validator.isValidEmail("ann@"))
        // lower, upper, digit and eight characters
        assertTrue(validator.isValidPassword("abcDEF12"))
        // Eight characters with a digit but no upper-case letter, so the format check fails.
        assertFalse(validator.isValidPassword("abcdef12"))
        // Has lower, upper and digit but only three characters, so the length rule fails.
        assertFalse(validator.isValidPassword("aB1"))
        // a valid but guessable password is not strong; a long random one is
        assertFalse(validator.isStrongPassword("Password1"))
        assertTrue(validator.isStrongPassword("Vq7#pLz2!mRw9xT"))
    }

    @Test
    fun pastedCodesKeepDigitsAndWaitsReadAsText() {
        // The leading space, the dash and the trailing newline are all dropped, leaving only the
        // six digits.
        assertEquals("123456", formatCode(" 123-456\n"))
        val plurals = intArrayOf(R.plurals.hours_plural, R.plurals.minutes_plurals, R.plurals.seconds_plurals)
        // 3665 seconds is 3600 + 60 + 5, giving one hour, one minute and five seconds, with the
        // singular forms for the ones. The resources are passed in hours, minutes, seconds order.
        assertEquals("1 hour 1 minute 5 seconds", 3665.formatDuration(plurals[0], plurals[1], plurals[2]))
        // 30 seconds has no hour or minute part, and those parts are left out of the text rather
        // than shown as zero.
        assertEquals("30 seconds", 30.formatDuration(plurals[0], plurals[1], plurals[2]))
    }

    @Test
    fun recoveryWordsViewTakesItsButtonsAndColumnsFromTheLayout() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Inflated with no parent, so the view is built but never attached.
        val root = LayoutInflater.from(activity).inflate(R.layout.fragment_account_security, null)
        val words = root.findViewById<RecoveryWordsView>(R.id.vRecoveryWords)
        words.setRecoveryWords(arrayListOf("one", "two", "three"))

        val grid = words.findViewById<RecyclerView>(R.id.rvRecoveryWords)
        // The grid has three columns and one adapter item per word.
        assertEquals(3, (grid.layoutManager as GridLayoutManager).spanCount)
        assertEquals(3, grid.adapter!!.itemCount)
        assertEquals(View.VISIBLE, words.findViewById<View>(R.id.bDownloadKey).visibility)
        assertEquals(activity.getString(R.string.label_show_key),
            words.findViewById<com.google.android.material.button.MaterialButton>(R.id.bShowKey).text.toString())
    }

    @Test
    fun backupTooltipLinksToHelpAndClosesOnOk() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val dialog = BackupTooltipDialog()
        dialog.show(activity.supportFragmentManager, "tooltip")
        // Runs the posted show transaction so that requireView() has a view.
        shadowOf(Looper.getMainLooper()).idle()

        val description = dialog.requireView().findViewById<TextView>(R.id.tvTooltipDescription).text as Spanned
        // single() fails unless the description holds exactly one clickable span.
        val link = description.getSpans(0, description.length, ClickableSpan::class.java).single()
        assertEquals(activity.getString(R.string.click_here),
            description.subSequence(description.getSpanStart(link), description.getSpanEnd(link)).toString())
        dialog.requireView().findViewById<View>(R.id.tvCancel).performClick()
        // The dismissal is posted as well, so the looper must run again before the fragment is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.findFragmentByTag("tooltip") == null)
    }
}
