package app.signin.presenter.extensions

import android.content.Context
import android.content.DialogInterface
import android.text.Spannable
import android.text.Spanned
import android.text.style.ClickableSpan
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.signin.presenter.BaseView
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import ui.dialog.ErrorDialog
import ui.dialog.TimeoutErrorDialog

/** Helpers the screens share: dialogs shown for a BaseView, clickable spans, code and duration text. */
private val BaseView.context: Context get() = (this as? Fragment)?.requireContext() ?: this as Context

fun BaseView.showDialog(
    title: String,
    message: String,
    positiveText: String? = null,
    positiveListener: ((DialogInterface?, Int) -> Unit?)? = null,
    userDismiss: ((DialogInterface?, Int) -> Unit?)? = null
) {
    val builder = AlertDialog.Builder(context).setTitle(title).setMessage(message)
        .setPositiveButton(positiveText ?: context.getString(R.string.ok)) { d, w -> positiveListener?.invoke(d, w) }
    if (userDismiss != null) builder.setNegativeButton(R.string.cancel) { d, w -> userDismiss(d, w) }
    builder.show()
}

/** A dialog counting down how long to wait before asking again; it closes itself when the time is up. */
fun BaseView.showRetryDialog(title: String, message: String, seconds: Int) {
    // TimeoutErrorDialog fills the string's %s with the time left, so the message's own % are escaped.
    val description = message.replace("%", "%%") + "\n" + context.getString(R.string.security_code_sent_retry_after)
    TimeoutErrorDialog().apply {
        arguments = ErrorDialog.newInstance(title, description).arguments!!.apply { putInt("ARG_ERROR_TIMEOUT", seconds) }
    }.showOn(context as FragmentActivity)
}

/** Shown even when the screen's state is already saved, as the platform dialogs it replaces were. */
fun DialogFragment.showOn(activity: FragmentActivity) =
    activity.supportFragmentManager.beginTransaction().add(this, null).commitAllowingStateLoss()

/** Seconds as "1 hour 2 minutes 3 seconds", leaving out the parts that are zero. */
fun Int.formatDuration(hoursPlural: Int, minutesPlural: Int, secondsPlural: Int): String {
    val res = App.instance.resources
    val parts = listOf(this / 3600 to hoursPlural, this % 3600 / 60 to minutesPlural, this % 60 to secondsPlural)
        .filter { it.first > 0 }
        .map { res.getQuantityString(it.second, it.first, it.first) }
    return parts.ifEmpty { listOf(res.getQuantityString(secondsPlural, 0, 0)) }.joinToString(" ")
}

fun CharSequence.trimmed(): String = trim().toString()

/** A pasted code keeps its digits only. */
fun formatCode(code: String): String = code.filter { it.isDigit() }

fun formatMessage(text: String): String = text.trim()

fun <T : Spannable> T.setClickableSpan(span: ClickableSpan, start: Int, end: Int): T =
    apply { setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }

@JvmName("clickableSpan")
fun setClickableSpan(text: Spannable, span: ClickableSpan, start: Int, end: Int): Spannable = text.setClickableSpan(span, start, end)
