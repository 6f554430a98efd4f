/*
 * Reacts to the end of an account refresh. Both outcomes hide the progress bar, but only success
 * shows a two-second "refreshed" toast and reloads the account details on AccountInfoActivity.
 */
package app.listeners

import android.view.View
import android.widget.ProgressBar
import app.callbacks.ResponseListener
import app.ui.dialog.CustomToast
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.activities.AccountInfoActivity

class AccountRefreshListener(private val activity: AccountInfoActivity) : ResponseListener {
    override fun onSuccess() {
        activity.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
        CustomToast.makeCustomToast(activity, activity.getString(R.string.Refreshed), 2000, 1).show()
        activity.loadAccountInfo()
    }

    /**
     * The failure message is ignored, and no toast is shown.
     */
    override fun onFailure(message: String?) {
        activity.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
    }
}
