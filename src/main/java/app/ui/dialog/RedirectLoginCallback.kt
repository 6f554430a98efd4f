package app.ui.dialog

import android.content.Context
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.models.UserAuthModelClass
import app.callbacks.ResponseListener
import app.data.AppPreferences
import app.data.UserPrefs
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A [Callback] implementation used to handle login responses when using
 * the Xtream API endpoint with redirect support.
 *
 * @param serverUrl The current server URL being validated.
 * @param callback Listener that handles success or failure callbacks.
 * @param context The context used to access string resources.
 * @param username Username entered by the user.
 * @param password Password entered by the user.
 */
class RedirectLoginCallback(
    val serverUrl: String,
    val callback: ResponseListener,
    val context: Context,
    val username: String?,
    val password: String?
) : Callback<UserAuthModelClass> {

    /**
     * Called when the network request is completed.
     *
     * @param call Retrofit call object.
     * @param response Response from the server.
     */
    override fun onResponse(call: Call<UserAuthModelClass>, response: Response<UserAuthModelClass>) {
        // Unlike the other login callbacks, this one does no session-reuse check, data clearing,
        // user record or domain-list check. An active account is saved and reported as success
        // directly.
        if (response.isSuccessful) {
            // Successful response, but could still be invalid credentials
            response.body()?.let { authResponse ->
                val userInfo = authResponse.userInfo
                val serverInfo = authResponse.serverInfo

                // A missing part of the reply is reported as a credential error, the same as a
                // rejected flag.
                if (serverInfo != null && userInfo != null) {
                    // Credentials are accepted only when the user info flag is 1
                    if (userInfo.auth == 1) {
                        // Check if account is active
                        if (userInfo.status.equals("Active", true)) {

                            // Save login status
                            AppPreferences.editor?.putBoolean("userLogin", true)?.apply()

                            // Save user and server info
                            UserPrefs.saveServerUrl(serverInfo, serverUrl)
                            // After a redirect, serverUrl is the base URL cut from Location, not
                            // the original address.
                            UserPrefs.saveUserInfo(userInfo)

                            // Notify success
                            callback.onSuccess()

                        } else {
                            // Account expired
                            callback.onFailure(context.getString(R.string.account_expire))
                        }
                    } else {
                        // Incorrect credentials
                        callback.onFailure(context.getString(R.string.validation_un_pw_error))
                    }
                } else {
                    // Null data from server
                    callback.onFailure(context.getString(R.string.validation_un_pw_error))
                }
            } ?: callback.onFailure("Something went wrong, Please try again")
        } else {
            // Handle redirect scenarios (301, 302) or invalid URL (404)
            when (response.raw().code) {
                404 -> {
                    // Server URL invalid
                    callback.onFailure("Invalid Server URL")
                }

                301, 302 -> {
                    // Redirected to a new URL
                    val location = response.raw().header("Location")
                    if (location != null) {
                        val newLocationArr = location.split(Regex("/player_api.php")).toTypedArray()

                        // Save the new location
                        UserPrefs.editor?.putString("url", newLocationArr[0])?.apply()

                        // The retry passes this instance's username and password, not stored ones,
                        // with the new base as serverUrl. Each further redirect chains another
                        // callback.
                        try {
                            // Attempt login again with redirect URL
                            RetrofitClient.createApiService(newLocationArr[0])
                                ?.getUserAuth(username, password)
                                ?.enqueue(RedirectLoginCallback(newLocationArr[0], callback, context, username, password))

                        } catch (e: Exception) {
                            // Exceptions while building or sending the retry still end in a single
                            // failure call to the listener.
                            e.printStackTrace()
                            callback.onFailure("Something went wrong, Please try again")
                        }
                    } else {
                        callback.onFailure("ERROR Code 301 || 302: Network error occured! Please try again")
                    }
                }

                else -> {
                    // Unknown error
                    callback.onFailure("Something went wrong, Please try again")
                }
            }
        }
    }

    /**
     * Called when the request fails due to network issues or internal errors.
     *
     * @param call Retrofit call object.
     * @param t Throwable error.
     */
    override fun onFailure(call: Call<UserAuthModelClass>, t: Throwable) {
        // The match is on the text of toString, so a direct UnknownHostException is caught by its
        // class name.
        t.printStackTrace()
        try {
            // Handle common exception (e.g., DNS issue)
            if (t.toString().isNotEmpty() && t.toString().contains("java.net.UnknownHostException")) {
                callback.onFailure("Invalid Server URL")
            } else {
                callback.onFailure("Something went wrong, Please try again")
            }
        } catch (e: Exception) {
            // This keeps exactly one failure call to the listener even if the check throws.
            e.printStackTrace()
            callback.onFailure("Something went wrong, Please try again")
        }
    }
}
