/*
 * Formats a millisecond duration as clock-style text by treating it as an instant after the epoch
 * in UTC. It prints that instant with one of three lazily built patterns, chosen by the duration's
 * magnitude.
 */
package app.text.escape

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class DurationFormatter {
    private val hourFormatter by lazy(FormatFactory.hourFactory)

    private val minuteFormatter by lazy(FormatFactory.minuteFactory)

    private val secondFormatter by lazy(FormatFactory.secondFactory)

    /**
     * For example, 3,723,000 ms gives "1:02:03", 65,000 ms gives "1:05" and 5,000 ms gives "5".
     * The H field wraps at 24, so 90,000,000 ms prints "1:00:00". Negative input uses the seconds
     * pattern and wraps, so -1,000 ms gives "59".
     */
    fun format(millis: Long): String {
        val date = Date(millis)
        return if (millis >= 3600000) {
            hourFormatter.format(date)
        } else if (millis >= 60000) {
            minuteFormatter.format(date)
        } else {
            secondFormatter.format(date)
        }
    }

    private class FormatFactory private constructor(private val index: Int) : Function0<SimpleDateFormat> {
        override fun invoke(): SimpleDateFormat {
            when (index) {
                0 -> {
                    val format = SimpleDateFormat("H:mm:ss", Locale.getDefault())
                    format.timeZone = TimeZone.getTimeZone("UTC")
                    return format
                }
                1 -> {
                    val format = SimpleDateFormat("m:ss", Locale.getDefault())
                    format.timeZone = TimeZone.getTimeZone("UTC")
                    return format
                }
                2 -> {
                    val format = SimpleDateFormat("s", Locale.getDefault())
                    format.timeZone = TimeZone.getTimeZone("UTC")
                    return format
                }
                else -> throw NullPointerException()
            }
        }

        companion object {
            val hourFactory = FormatFactory(0)

            val minuteFactory = FormatFactory(1)

            val secondFactory = FormatFactory(2)
        }
    }
}
