/*
 * Handles the player_api login reply for credentials passed in directly and reports the result to
 * the ResponseListener. The checks match the database-driven callback: both info objects present,
 * auth equal to 1 and status Active in any case. A fresh session builds a MultiUserDBModel from
 * its own fields, finds or inserts that profile, and saves server and user details plus the typed
 * password. Every active login then checks serverUrl against the decoded domain list, and a 301 or
 * 302 retries against the redirect base with a new callback carrying the same fields.
 */
package app.ui.dialog

import android.content.Context
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.models.MultiUserDBModel
import com.zenvizo.xtreamproiptv.models.UserAuthModelClass
import app.callbacks.ResponseListener
import app.data.AppPreferences
import app.data.MultiUserDatabase
import app.data.StreamDatabaseHelper
import app.data.UserPrefs
import retrofit2.Callback
import retrofit2.Call
import retrofit2.Response

/**
 * Callback class to handle API response for Xtream login.
 * It handles validation of user credentials, account status,
 * session reuse, and redirection if needed.
 */
class XtreamLoginCallback(
    val reuseSession: Boolean,
    val context: Context,
    val username: String?,
    val password: String?,
    val apiUrl: String,
    val profileName: String?,
    val serverUrl: String?,
    val callback: ResponseListener
) : Callback<UserAuthModelClass> {

    /**
     * Called when the server responds to the login request.
     */
    override fun onResponse(call: Call<UserAuthModelClass>, response: Response<UserAuthModelClass>) {
        // A 2xx status only means the server answered; the body still decides between success,
        // expiry and wrong credentials.
        if (response.isSuccessful) {
            response.body()?.let { responseAuth ->
                val userInfo = responseAuth.userInfo
                val serverInfo = responseAuth.serverInfo

                if (serverInfo != null && userInfo != null) {
                    // Credentials are accepted only when the user info flag is 1
                    if (userInfo.auth == 1) {
                        // Check if account is expired by status "Active"
                        if (userInfo.status.equals("Active", true)) {

                            // If it's a fresh login (not a session reuse)
                            if (!reuseSession) {
                                // Set login flag
                                AppPreferences.editor?.putBoolean("userLogin", true)?.apply()

                                // Clear data if username is different
                                if (!userInfo.username.equals(UserPrefs.getUsername(), true)) {
                                    // Runs before the saves below, and only when the reported
                                    // username differs from the stored one ignoring case; this
                                    // stream helper is built from context.
                                    clearAllCategoryData()
                                    StreamDatabaseHelper(context).dropStreamTables()
                                    UserPrefs.clearPrefs()
                                }

                                // Create and check if user already exists in DB
                                val multiUserDBModel = MultiUserDBModel().apply {
                                    // A null username, password or profileName is stored as an
                                    // empty string in the profile row.
                                    this.username = this@XtreamLoginCallback.username ?: ""
                                    this.password = this@XtreamLoginCallback.password ?: ""
                                    // The row keeps apiUrl, the address the request went to, while
                                    // the preferences and the domain check use serverUrl.
                                    url = apiUrl
                                    name = this@XtreamLoginCallback.profileName ?: ""
                                    type = "xtream code api"
                                }

                                // A database helper is created from context for each login; an
                                // existing profile supplies its id, and a new one is inserted and
                                // read back, leaving userId unchanged if that read still misses.
                                val multiUserDatabase = MultiUserDatabase(context)
                                if (multiUserDatabase.userExists(multiUserDBModel)) {
                                    val userId = multiUserDatabase.getUserId(multiUserDBModel)
                                    AppPreferences.editor?.putString("userId", userId)?.apply()
                                } else {
                                    multiUserDatabase.insertUser(multiUserDBModel)
                                    if (multiUserDatabase.userExists(multiUserDBModel)) {
                                        val userId = multiUserDatabase.getUserId(multiUserDBModel)
                                        AppPreferences.editor?.putString("userId", userId)?.apply()
                                    }
                                }

                                // saveServerUrl receives serverUrl, which after a redirect is the
                                // raw base from the Location header rather than the normalized
                                // apiUrl.
                                UserPrefs.saveServerUrl(serverInfo, serverUrl)
                                UserPrefs.saveUserInfo(userInfo)
                                // The typed password is the one later stream URLs need.
                                UserPrefs.savePassword(password ?: "")
                            }

                            // Runs for reused sessions too and after the saves above; a null
                            // serverUrl is compared as an empty string.
                            val url = serverUrl ?: ""
                            // The list holds base64 entries (see XtreamDbLoginCallback).
                            if (getDomainList().any { url.equals(ensureHttpUrl(base64Decode(it)), false) }) {
                                // Success needs some entry that, once decoded and passed through
                                // ensureHttpUrl, equals serverUrl with case counting; any stops at
                                // the first such entry.
                                callback.onSuccess()
                            } else {
                                callback.onFailure("Invalid Server URL")
                            }

                        } else {
                            // Account expired
                            callback.onFailure(context.getString(R.string.account_expire))
                        }

                    } else {
                        // Any auth value other than 1 gets the wrong-credentials text, and a body
                        // missing either info object gets the same.
                        callback.onFailure(context.getString(R.string.validation_un_pw_error))
                    }

                } else {
                    callback.onFailure(context.getString(R.string.validation_un_pw_error))
                }
            } ?: callback.onFailure("Something went wrong, Please try again")
        } else {
            // Handle 404, 301, 302 responses
            when (response.raw().code) {
                404 -> callback.onFailure("Invalid Server URL")

                301, 302 -> {
                    val location = response.raw().header("Location")
                    if (location != null) {
                        // Keeps the text before the first '/player_api.php' match:
                        // '<base>/player_api.php?<query>' gives '<base>', and a Location without
                        // that path is kept whole.
                        val newLocationArr = location.split(Regex("/player_api.php")).toTypedArray()
                        UserPrefs.editor?.putString("url", newLocationArr[0])?.apply()
                        val savedUsername = username.orEmpty()
                        val savedPassword = password.orEmpty()
                        try {
                            // Retry with redirect URL
                            val normalizedUrl = newLocationArr[0].decodeAndNormalizeUrl()
                            // The retry goes to '<base>' after decodeAndNormalizeUrl, and the new
                            // callback gets that normalized value as apiUrl for its profile row
                            // but the raw '<base>' as serverUrl for saving and the domain check; a
                            // further redirect repeats this branch.
                            RetrofitClient.createApiService(normalizedUrl)
                                ?.getUserAuth(savedUsername, savedPassword)
                                ?.enqueue(
                                    XtreamLoginCallback(
                                        reuseSession = reuseSession,
                                        context = context,
                                        username = savedUsername,
                                        password = savedPassword,
                                        apiUrl = normalizedUrl,
                                        profileName = profileName,
                                        serverUrl = newLocationArr[0],
                                        callback = callback
                                    )
                                )
                        } catch (e: Exception) {
                            // Errors while normalizing, building the service or queuing the call
                            // fall back to the generic message.
                            e.printStackTrace()
                            callback.onFailure("Something went wrong, Please try again")
                        }
                    } else {
                        callback.onFailure("ERROR Code 301 || 302: Network error occured! Please try again")
                    }
                }

                else -> callback.onFailure("Something went wrong, Please try again")
            }
        }
    }

    /**
     * Called when the request fails (e.g., network error).
     */
    override fun onFailure(call: Call<UserAuthModelClass>, t: Throwable) {
        t.printStackTrace()
        // An UnknownHostException is found by its class name in the throwable's toString and
        // reported as a bad server URL; any other failure, or an error here, gives the generic
        // text.
        try {
            // Detect unknown host error
            if (t.toString().isNotEmpty() && t.toString().contains("java.net.UnknownHostException")) {
                callback.onFailure("Invalid Server URL")
            } else {
                callback.onFailure("Something went wrong, Please try again")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            callback.onFailure("Something went wrong, Please try again")
        }
    }
}
