/*
 * Thin wrapper over one SharedPreferences file, opened in private mode (0), for reading and
 * writing boolean and string values. Both setters use apply, which updates the in-memory values at
 * once and writes them to disk asynchronously, so a later getter call sees the new value.
 */
package app.cloud.storage

import android.content.Context
import android.content.SharedPreferences

const val PREF_KEY_DELETE = "_PREF_KEY_DELETE"

class PrefsStore(context: Context) {

    var prefs: SharedPreferences = context.getSharedPreferences("Treasure_pref_file", 0)

    fun getBoolean(field: String, defaultValue: Boolean): Boolean {
        return prefs.getBoolean(field, defaultValue)
    }

    // A missing key yields the default value.
    fun getString(field: String, defaultValue: String?): String? {
        return prefs.getString(field, defaultValue)
    }

    fun setBoolean(key: String, value: Boolean) {
        val edit = prefs.edit()
        edit.putBoolean(key, value)
        edit.apply()
    }

    /**
     * Stores uuid under the key with PREF_KEY_DELETE appended, so "photo" becomes
     * "photo_PREF_KEY_DELETE". It can be read back with getString using that same suffixed key.
     */
    fun setDeleteMarker(key: String, uuid: String) {
        val markerKey = "$key$PREF_KEY_DELETE"
        setString(markerKey, uuid)

    }

    fun setString(key: String, value: String?) {
        val edit = prefs.edit()
        edit.putString(key, value)
        edit.apply()
    }


}
