/*
 * Holds the login form and runs an Xtream login against a list of server URLs, trying them one at
 * a time. Form fields write through into multiUserModel. login() narrows its urlEt to the URL at
 * currentIndex and sends the auth request; on failure it advances currentIndex, restores the full
 * list and calls itself again. Results reach the UI through statusCode for validation and
 * duplicate-profile messages, and through loginSuccess on success. A multi-user login stores the
 * profile in MultiUserDatabase, and a single-user login sets the userLogin preference.
 */
package com.zenvizo.xtreamproiptv.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.activities.AppActivity
import com.zenvizo.xtreamproiptv.models.MultiUserDBModel
import app.callbacks.ResponseListener
import app.data.AppPreferences
import app.data.MultiUserDatabase
import app.ui.dialog.CustomToast
import app.ui.dialog.LoadingDialog
import app.ui.dialog.RetrofitClient
import app.ui.dialog.XtreamDbLoginCallback
import app.ui.dialog.decodeAndNormalizeUrl
import app.ui.dialog.splitList
import androidx.lifecycle.LifecycleObserver
import app.ui.dialog.getDomainList

class LoginViewModel : ViewModel(), LifecycleObserver {

    var multiUserModel: MultiUserDBModel = MultiUserDBModel()
    /**
     * Position in the split URL list of the server being tried. This class only ever increments
     * it, so a later login() call resumes from where the last one stopped.
     */
    var currentIndex = 0
    val errorCode = MutableLiveData<Int>()
    val loginSuccess = MutableLiveData<Boolean>()
    val statusCode = MutableLiveData<Int>()
    val loginComplete: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * The login form's fields, bound two-way to fragment_login. Each value is also written to
     * multiUserModel, which login() sends. The hidden URL field starts with the built-in server list.
     */
    inner class LoginData {
        var name: String = ""
            set(value) { field = value; multiUserModel.name = value }
        var username: String = ""
            set(value) { field = value; multiUserModel.userNameEt = value }
        var password: String = ""
            set(value) { field = value; multiUserModel.passwordEt = value }
        var url: String = ""
            set(value) { field = value; multiUserModel.urlEt = value }
    }

    /**
     * Declared after multiUserModel so that model exists when the url setter writes into it; for
     * example, two domains a and b give the url "a,b".
     */
    val loginData = LoginData().apply { url = getDomainList().joinToString(",") }


    fun login(isMultiUser: Boolean) {
        val allUrls = multiUserModel.urlEt
        val urls = splitList(allUrls)
        // When currentIndex is past the last URL, or the list is empty, no request is sent and the
        // username/password validation error is shown instead.
        if (urls.size > currentIndex) {
            // Replaces the full list with the one URL being tried. onFailure restores allUrls
            // before retrying, so the next call can split the full list again.
            multiUserModel.urlEt = urls[currentIndex].decodeAndNormalizeUrl()
            multiUserModel.apiType =  "xtream code api"

            // The duplicate check runs on each attempt, after urlEt has been narrowed to one
            // normalized URL.
            if (isMultiUser && MultiUserDatabase.getInstance().userExists(multiUserModel)) {
                statusCode.setValue(R.string.profile_exist)
                LoadingDialog.dismiss()
                return
            }


            val loginResponseCallback = object : ResponseListener {
                override fun onSuccess() {
                    LoadingDialog.dismiss()
                    // loginSuccess carries whether this was a multi-user login, and it is set
                    // before the profile is stored or the preference is saved.
                    loginSuccess.setValue(isMultiUser)

                    if (isMultiUser) {
                        MultiUserDatabase.getInstance()
                            .insertUser(multiUserModel)
                    } else {
                        AppPreferences.editor?.putBoolean("userLogin", true)
                        AppPreferences.editor?.apply()
                    }
                }

                override fun onFailure(errorMessage: String?) {
                    // With 3 URLs, currentIndex 2 is the last one: the failure ends the attempt
                    // and any non-empty message is shown as a toast.
                    if (urls.size - 1 == currentIndex) {
                         LoadingDialog.dismiss()
                        if (!errorMessage.isNullOrEmpty()) {
                            CustomToast.makeCustomToast(AppActivity.getAppContext(),
                                errorMessage,
                                3000, 3
                            )
                                .show()
                        }
                    } else {
                        // Try the next URL of the profile
                        currentIndex++
                        multiUserModel.urlEt = allUrls
                        login(isMultiUser)
                    }
                }


            }
            try {
                RetrofitClient.createApiService(multiUserModel.urlEt)
                    ?.getUserAuth(multiUserModel.userNameEt, multiUserModel.passwordEt)
                    ?.enqueue(
                        XtreamDbLoginCallback(
                            isMultiUser,
                            multiUserModel,
                            loginResponseCallback
                        )
                    )
            } catch (e: Exception) {
                e.printStackTrace()
                // Errors while building or enqueuing the request take the same failure path, so
                // they also move on to the next URL.
                loginResponseCallback.onFailure("Something went wrong, Please try again")
            }
        } else {
            LoadingDialog.dismiss()
            statusCode.setValue(R.string.validation_un_pw_error)
        }
    }
}
