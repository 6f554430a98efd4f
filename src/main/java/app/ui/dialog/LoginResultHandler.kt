/*
 * Handles a login response for an Activity: both outcomes dismiss LoadingDialog first, failure
 * shows any non-empty error as a custom toast, and success stores the login flag and opens
 * ImportActivity.
 */
package app.ui.dialog

import android.app.Activity
import android.content.Intent
import app.callbacks.ResponseListener
import app.data.AppPreferences
import com.zenvizo.xtreamproiptv.activities.AppActivity
import com.zenvizo.xtreamproiptv.activities.ImportActivity

class LoginResultHandler(private val activity: Activity) : ResponseListener {
    override fun onFailure(errorMessage: String?) {
        LoadingDialog.dismiss()
        if (!errorMessage.isNullOrEmpty()) {
            CustomToast.makeCustomToast(AppActivity.appContext, errorMessage, 3000, 3).show()
        }
    }

    override fun onSuccess() {
        LoadingDialog.dismiss()
        AppPreferences.editor?.putBoolean("userLogin", true)?.apply()
        val intent = Intent(activity, ImportActivity::class.java)
        // NEW_TASK with CLEAR_TASK drops the existing back stack, so back cannot return to this
        // activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        activity.startActivity(intent)
        activity.finish()
    }
}
