package app.signin.presenter

import android.text.Html
import android.text.Spanned
import android.util.Base64
import android.util.Log
import android.view.View
import cloud.elnovik.treasure.App

/**
 * The contract every screen extends. BaseActivity, BaseFragment and BaseFragment2 implement its
 * members, so screens only override what they show differently.
 */
interface BaseView : SignInContract.View {
    fun showLoading()
    fun showProgress()
    fun hideProgress()
    fun showMessage(messageResId: Int)
    fun showMessage(message: String)
    fun showErrorDialog(title: String, message: String)
    fun showErrorDialog(titleResId: Int, messageResId: Int)
    fun hideKeyboard()
    /** Ends the screen: an activity finishes, a dialog is dismissed, a page closes its activity. */
    fun close()

    companion object {
        fun log(tag: String, message: String) {
            Log.d(tag, message)
        }

        @JvmName("setViewVisible")
        fun setVisible(view: View, visible: Boolean) = view.setVisible(visible)

        fun View.setVisible(visible: Boolean) {
            visibility = if (visible) View.VISIBLE else View.GONE
        }

        var View.visible: Boolean
            get() = visibility == View.VISIBLE
            @JvmName("changeVisible") set(value) = setVisible(value)

        /**
         * The strength bars show while there is a password to rate.
         */
        fun showStrength(view: View, rated: Boolean) = setVisible(view, rated)

        /** Seconds as hours, minutes and seconds in the given plurals, leaving out the parts that are zero. */
        fun formatDuration(seconds: Int, hoursPlural: Int, minutesPlural: Int, secondsPlural: Int): String =
            listOf(hoursPlural to seconds / 3600, minutesPlural to seconds % 3600 / 60, secondsPlural to seconds % 60)
                .filter { it.second > 0 }
                .joinToString(" ") { (plural, n) -> App.instance.resources.getQuantityString(plural, n, n) }

        fun toStyledText(text: String): Spanned = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)

        fun String.fromHtml(): Spanned = toStyledText(this)

        // Keys, ciphertexts and encoded payloads travel as Base64 text without line breaks.
        fun encodeBase64(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)

        fun toByteArrayDecode(text: String): ByteArray = Base64.decode(text, Base64.NO_WRAP)

        fun decodeBase64String(text: String): String = String(toByteArrayDecode(text), Charsets.UTF_8)

        fun bytesToString(bytes: ByteArray): String = encodeBase64(bytes)

        fun stringToBytes(text: String): ByteArray = toByteArrayDecode(text)

        fun ByteArray.encode(): String = encodeBase64(this)

        fun ByteArray.encodeToString(): String = encodeBase64(this)

        fun String.decode(): String = decodeBase64String(this)

        fun String.decodeToBytes(): ByteArray = toByteArrayDecode(this)

        fun String.toKey(): ByteArray = toByteArrayDecode(this)
    }
}
