/*
 * Wraps Android's Log at debug, error and info levels; a null message is logged as the text
 * "null".
 */
package app.common.util

import android.util.Log

object Logger {
    fun log(tag: String?, message: String?) {
        Log.d(tag, message.toString())
    }

    fun logError(tag: String?, message: String?) {
        Log.e(tag, message.toString())
    }

    fun i(tag: String?, message: String?) {
        Log.i(tag, message.toString())
    }
}
