/*
 * Holds an Android context and a mutable enabled flag, initially true.
 */
package app.cloud.storage

import android.content.Context

class AppState(val context: Context) {

    var enabled = true
}
