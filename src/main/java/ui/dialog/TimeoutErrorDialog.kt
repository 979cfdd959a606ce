/*
 * An error dialog that counts down. Each second, it rewrites the description with the remaining
 * time and closes itself when the time runs out. The description argument acts as a format
 * template, and its %s receives the formatted duration.
 */
package ui.dialog

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import com.google.android.material.textview.MaterialTextView
import cloud.elnovik.treasure.R
import app.signin.presenter.BaseView.Companion.formatDuration

class TimeoutErrorDialog : ErrorDialog() {

    private var countDownTimer : CountDownTimer? = null

    companion object {

        const val DEFAULT_TIMEOUT = 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The 60-second fallback applies only when there are no arguments. If the key is missing
        // from existing arguments, getInt returns 0.
        val timeoutSeconds = arguments?.getInt("ARG_ERROR_TIMEOUT") ?: 60
        // Seconds become milliseconds, with one tick per second. For example, 90 gives 90000 ms
        // and about 90 ticks.
        countDownTimer = object : CountDownTimer((timeoutSeconds * 1000).toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val errorDesc = "%s"
                // Without a description argument, the template is just the duration itself.
                val secondsRemaining = arguments?.getString("arg_error_desc") ?: errorDesc
                val secondsFormatted = formatDuration((millisUntilFinished/1000).toInt(), R.plurals.hours_plural, R.plurals.minutes_plurals, R.plurals.seconds_plurals)
                this@TimeoutErrorDialog.view?.findViewById<MaterialTextView>(R.id.tvErrorDescription)?.text = String.format(secondsRemaining, secondsFormatted)
            }

            // The reference is cleared before the dialog closes.
            override fun onFinish() {
                countDownTimer?.cancel()
                countDownTimer = null
                dismissAllowingStateLoss()
            }
        }
        countDownTimer?.start()
    }

    override fun onDestroyView() {
        // The timer is stopped before the view is torn down, so later ticks cannot write into a
        // destroyed view.
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroyView()
    }

}
