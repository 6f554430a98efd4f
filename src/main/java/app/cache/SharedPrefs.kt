package app.cache

import android.content.SharedPreferences

/**
 * Holder of the `MyPref` file (local media player and recording list settings). AppActivity assigns
 * [preferences] and [preferencesEditor]; [sharedPreferences] and [editor] are the same objects under
 * the other names the callers use.
 */
object SharedPrefs {

    @JvmField
    var preferences: SharedPreferences? = null

    @JvmField
    var editor: SharedPreferences.Editor? = null

    val sharedPreferences: SharedPreferences?
        get() = preferences

    var preferencesEditor: SharedPreferences.Editor?
        get() = editor
        set(value) {
            editor = value
        }
}
