/*
 * Keeps one shared SharedPreferences and editor pair for the whole process and saves login and
 * account details through it. Some caller must assign prefs and editor first. While they are null,
 * every save does nothing and getUsername returns an empty string. Each save puts its values
 * through editor and applies them, and that apply is asynchronous. saveUserInfo and saveServerUrl
 * assert that their argument is non-null, so a null argument throws before anything is written.
 */
package app.data

import android.content.SharedPreferences

import com.zenvizo.xtreamproiptv.models.ServerInfo
import com.zenvizo.xtreamproiptv.models.UserInfo

object UserPrefs {

    var prefs: SharedPreferences? = null
    var editor: SharedPreferences.Editor? = null

    /** The same object as [prefs], under the name some callers use. */
    val sharedPreferences: SharedPreferences?
        get() = prefs

    fun saveUsername(username: String) {

        editor?.putString("username", username)
        editor?.apply()
    }

    /**
     * Returns an empty string both when the key is absent and when prefs has not been set.
     */
    fun getUsername() = prefs?.getString("username", "") ?: ""

    fun savePassword(password: String) {

        editor?.putString("password", password)
        editor?.apply()
    }

    fun saveUserInfo(userInfo: UserInfo?) {
        userInfo!!
        editor?.putString(
            "MaxConnection",
            userInfo!!.maxConnections
        )
        editor?.apply()
        editor?.putString("status", userInfo.status)
        editor?.apply()
        editor?.putString("activeconnection", userInfo.activeConnections)
        editor?.apply()
        editor?.putString("expdate", userInfo.expDate)
        editor?.apply()
        editor?.putString("createdAt", userInfo.createdAt)
        editor?.apply()
        editor?.putString("username", userInfo.username ?: "")
        editor?.apply()
        // Writes the current stored password back unchanged, so saving user info keeps whatever
        // savePassword last stored.
        editor?.putString("password", prefs?.getString("password", "") ?: "")
        editor?.apply()
        // Only "0", in any letter case, stores "No"; every other value stores "yes".
        if (userInfo.isTrial.equals("0", ignoreCase = true)) {
            editor?.putString("istrail", "No")
        } else {
            editor?.putString("istrail", "yes")
        }
        editor?.apply()
    }

    fun saveServerUrl(serverInfo: ServerInfo?, url: String?) {
        var url = url
        val scheme = serverInfo!!.serverProtocol
        val serverIps = serverInfo.url
        // A null or empty protocol defaults to http for building the address, while the port
        // choice below still tests the raw scheme.
        val protocol = if (scheme.isNullOrEmpty()) "http" else scheme

        // Without a host the given url is used as the base
        if (!serverIps.isNullOrEmpty()) {
            // A host in serverInfo overrides the url argument; with no host and a null url, the
            // base becomes empty.
            url = "$protocol://$serverIps"
        } else if (url == null) {
            url = ""
        }
        var port: String? = null
        // A null, empty or unrecognised scheme falls to the last branch and uses the plain port,
        // the same as http.
        port = if (scheme == "http") {
            serverInfo.port
        } else if (scheme == "https") {
            serverInfo.httpsPort
        } else if (scheme == "rtmp") {
            serverInfo.rtmpPort
        } else {
            serverInfo.port
        }
        // With scheme "https" and httpsPort "8443", the stored value is the protocol, "://", the
        // host, ":8443" and a slash; with no port it is the base plus a slash only.
        if (!port.isNullOrEmpty()) url = "$url:$port/" else url = "$url/"
        editor?.putString("url", url)
        editor?.apply()
    }

    fun saveName(name: String) {
        editor?.putString("name", name)
        editor?.apply()
    }

    /**
     * Removes every key in this preferences file, including username, password and url.
     */
    fun clearPrefs() {
        editor?.clear()
        editor?.apply()
    }
}
