/*
 * Handles the player_api login reply for a profile held in a MultiUserDBModel and reports the
 * result to the ResponseListener through onSuccess or onFailure. A reply passes only when both
 * info objects are present, auth is 1 and status is Active in any case. A fresh session then saves
 * login state, resets stored data on a username change, finds or inserts the profile row and
 * writes user and server details. Every active login then checks model.url against the decoded
 * domain list, while a 301 or 302 rewrites model.url from the Location header and repeats the
 * request with a new callback sharing the model and listener.
 */
package app.ui.dialog

import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.models.MultiUserDBModel
import com.zenvizo.xtreamproiptv.models.UserAuthModelClass
import app.callbacks.ResponseListener
import app.data.AppPreferences
import app.data.MultiUserDatabase
import app.data.StreamDatabaseHelper
import app.data.UserPrefs
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Callback class for handling responses from the Xtream Code API during user login using the database.
 * Handles successful login, expired accounts, invalid credentials, and server URL redirection.
 */
class XtreamDbLoginCallback(
    val reuseSession: Boolean,
    val model: MultiUserDBModel,
    val callback: ResponseListener
) : Callback<UserAuthModelClass> {

    /**
     * Called when the API responds. Handles various response scenarios.
     */
    override fun onResponse(call: Call<UserAuthModelClass>, response: Response<UserAuthModelClass>) {
        if (response.isSuccessful) {
            // A 2xx reply with no parsed body ends in the generic message from the elvis branch.
            response.body()?.let { responseAuth ->
                val userInfo = responseAuth.userInfo
                val serverInfo = responseAuth.serverInfo

                // If valid server info and user info present
                if (serverInfo != null && userInfo != null) {

                    // Credentials are accepted only when the user info flag is 1
                    if (userInfo.auth == 1) {

                        // Check if login status is 'Active' (not expired)
                        if (userInfo.status.equals("Active", true)) {

                            // If this is a new session (not reusing)
                            if (!reuseSession) {

                                // Set user login state
                                AppPreferences.editor?.putBoolean("userLogin", true)?.apply()

                                // Clear previous data if the username has changed
                                if (!userInfo.username.equals(UserPrefs.getUsername(), true)) {
                                    // Runs before the saves below so the new values are not wiped;
                                    // the check ignores case, so 'User1' after 'user1' keeps the
                                    // old categories, tables and preferences.
                                    clearAllCategoryData()
                                    StreamDatabaseHelper.getInstance().dropStreamTables()
                                    UserPrefs.clearPrefs()
                                }

                                // Store or fetch user ID from DB
                                if (MultiUserDatabase.getInstance().userExists(model)) {
                                    // An existing profile supplies the id stored as the current
                                    // userId.
                                    val userId = MultiUserDatabase.getInstance().getUserId(model)
                                    AppPreferences.editor?.putString("userId", userId)?.apply()
                                } else {
                                    // A new profile is inserted and looked up again for its id; if
                                    // that lookup still fails, userId keeps its earlier value.
                                    MultiUserDatabase.getInstance().insertUser(model)
                                    if (MultiUserDatabase.getInstance().userExists(model)) {
                                        val userId = MultiUserDatabase.getInstance().getUserId(model)
                                        AppPreferences.editor?.putString("userId", userId)?.apply()
                                    }
                                }

                                // Save user and server info to preferences
                                UserPrefs.saveUserInfo(userInfo)
                                // model.url includes any rewrite from the redirect branch, since
                                // the retry shares this model.
                                UserPrefs.saveServerUrl(serverInfo, model.url)
                                // Name and password come from the server reply and the username
                                // from the typed model value; orEmpty turns missing server values
                                // into empty strings.
                                UserPrefs.saveName(userInfo.username.orEmpty())
                                UserPrefs.savePassword(userInfo.password.orEmpty())
                                UserPrefs.saveUsername(model.username)
                                onLoginDataSaved()

                                // Store login type
                                AppPreferences.editor?.putString("login_type", "xtream code api")
                                    ?.apply()
                            }
                            // Outside the reuseSession check, so epg_url is written on every
                            // active login.
                            AppPreferences.editor?.putString("epg_url", "")
                                    ?.apply()


                            // Compare valid server list for success
                            val url = model.url
                            // Runs after the saves above and for reused sessions too; each entry
                            // is base64-decoded, passed through ensureHttpUrl and compared to
                            // model.url with case counting, stopping at the first match.
                            var isValidServer = false
                            for (server in getDomainList()) {
                                if (url.equals(ensureHttpUrl(base64Decode(server)), false)) {
                                    isValidServer = true
                                    break
                                }
                            }

                            // Final result handling
                            if (isValidServer) {
                                callback.onSuccess()
                            } else {
                                // No decoded entry equalled model.url; the saves above have
                                // already run by this point.
                                callback.onFailure("Invalid Server URL")
                            }

                        } else {
                            callback.onFailure(getStringResource(R.string.account_expire))
                        }

                    } else {
                        callback.onFailure(getStringResource(R.string.validation_un_pw_error))
                    }

                } else {
                    // A body lacking serverInfo or userInfo gets the same text as wrong
                    // credentials.
                    callback.onFailure(getStringResource(R.string.validation_un_pw_error))
                }
            } ?: callback.onFailure("Something went wrong, Please try again")
        } else {
            // Handle specific response codes
            when (response.raw().code) {
                404 -> callback.onFailure("Invalid Server URL")

                301, 302 -> {
                    // Handle redirection
                    val location = response.raw().header("Location")
                    if (location != null) {
                        // Keeps the text before the first '/player_api.php' match:
                        // '<base>/player_api.php?<query>' gives '<base>', and a Location without
                        // that path is kept whole.
                        val newLocationArr = location.split(Regex("/player_api.php")).toTypedArray()
                        UserPrefs.editor?.putString("url", newLocationArr[0])?.apply()
                        // The shared model now holds the new base, so the retry, saveServerUrl and
                        // the profile lookups use it.
                        model.url = newLocationArr[0]
                        try {
                            // A fresh callback with the same reuseSession, model and listener
                            // handles the retry, so a further redirect repeats this branch.
                            RetrofitClient.createApiService(model.url)?.getUserAuth(
                                model.username,
                                model.password
                            )?.enqueue(XtreamDbLoginCallback(reuseSession,model,callback))
                        } catch (e: Exception) {
                            // Errors while building the service or queuing the call end in the
                            // generic message.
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
     * Called when the API call fails entirely (e.g., no network or wrong URL).
     */
    override fun onFailure(call: Call<UserAuthModelClass>, t: Throwable) {
        t.printStackTrace()
        // An UnknownHostException is detected by its class name in the throwable's toString and
        // reported as a bad server URL; any other failure gives the generic text.
        try {
            // Specifically handle unknown host exception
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
