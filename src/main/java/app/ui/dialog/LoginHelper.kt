/*
 * Logs a user in by trying each server URL in a list in turn against the user-auth API until one
 * succeeds or the last one fails. The shared userIndex picks the URL; a failure moves to the next
 * index and calls loginUser again, so attempts run one after another through the async callbacks.
 * On success the user is either saved as an extra profile or marked as logged in, and a new task
 * is started on the matching screen. The loading dialog is dismissed on every path that ends an
 * attempt chain.
 */
package app.ui.dialog

import android.app.Activity
import android.content.Intent
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.activities.AppActivity
import com.zenvizo.xtreamproiptv.activities.ImportActivity
import com.zenvizo.xtreamproiptv.activities.MultiUserActivity
import com.zenvizo.xtreamproiptv.models.MultiUserDBModel
import app.callbacks.ResponseListener
import app.data.AppPreferences
import app.data.MultiUserDatabase

object LoginHelper {
    /**
     * Shared across calls and advanced only on failure; it selects which entry of p3 the next
     * attempt uses.
     */
    var userIndex: Int = 0

    fun loginUser(
        activity: Activity,
        addProfile: Boolean,
        p1: String,
        p2: String,
        name: String,
        p3: List<String>
    ) {
        // If userIndex is already past the end of p3, including when p3 is empty, the else branch
        // shows the validation error instead.
        if (p3.size > userIndex) {
            val url = p3[userIndex]

            val databaseModel = MultiUserDBModel()
            databaseModel.username = p1
            databaseModel.password = p2
            databaseModel.profileName = name
            databaseModel.serverUrl = url.decodeAndNormalizeUrl()
            databaseModel.loginType = "xtream code api"

            // When adding a profile, an existing matching user stops the flow before any network
            // call.
            if (addProfile && MultiUserDatabase(activity).userExists(databaseModel)) {

                CustomToast.makeCustomToast(
                    AppActivity.appContext,
                    activity.getString(R.string.profile_exist),
                    3000,
                    3
                ).show()
                LoadingDialog.dismiss()
                return
            }

            // onSuccess either stores the profile and opens the multi-user screen, or sets
            // "userLogin" and opens import; both clear the task, so back cannot return here.
            val listener = object : ResponseListener {
                override fun onSuccess() {
                    LoadingDialog.dismiss()

                    val intent: Intent
                    if (addProfile) {
                        MultiUserDatabase(activity).insertUser(databaseModel)
                        intent = Intent(activity, MultiUserActivity::class.java)
                    } else {
                        AppPreferences.editor?.putBoolean("userLogin", true)
                        AppPreferences.editor?.apply()
                        intent = Intent(activity, ImportActivity::class.java)
                    }
                    intent.flags =
                        Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    activity.startActivity(intent)
                    activity.finish()
                }

                override fun onFailure(s: String?) {
                    // Try the next server url until the last one has failed
                    if (p3.size - 1 == userIndex) {
                        LoadingDialog.dismiss()
                        if (!s.isNullOrEmpty()) {
                            CustomToast.makeCustomToast(
                                AppActivity.appContext,
                                s,
                                3000,
                                3
                            ).show()
                        }
                    } else {
                        userIndex++
                        loginUser(
                            activity,
                            addProfile,
                            p1,
                            p2,
                            name,
                            p3
                        )
                    }
                }
            }
            try {
                val baseUrl = url.decodeAndNormalizeUrl()

                val apiService =
                    RetrofitClient.createApiService(baseUrl)
                apiService?.getUserAuth(p1, p2)?.enqueue(
                    XtreamLoginCallback(
                        addProfile, activity, p1, p2, baseUrl, name, url, listener
                    )
                )
            } catch (ex: Exception) {
                ex.printStackTrace()
                // A failure while building the client or enqueuing the call goes through the same
                // retry path as a failed response.
                listener.onFailure("Something went wrong, Please try again")
            }
        } else {
            LoadingDialog.dismiss()
            CustomToast.makeCustomToast(
                activity,
                activity.getString(R.string.validation_un_pw_error),
                3000,
                3
            ).show()
        }
    }
}
