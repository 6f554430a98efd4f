package app.listeners

import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import app.data.AppPreferences
import com.zenvizo.xtreamproiptv.activities.PlayerSelectionActivity

class LivePlayerSelectionListener(private val activity: PlayerSelectionActivity) :
    AdapterView.OnItemSelectedListener {
    /**
     * Saves the live-TV player picked in a spinner. It turns the first child white and writes the
     * name and package name of the player at index i in the activity's playerList under the live
     * preference keys.
     */
    override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, j: Long) {
        // The cast fails if the child is null or not a TextView. The catch only logs, so the
        // preferences are still written.
        try {
            (adapterView?.getChildAt(0) as TextView).setTextColor(-0x1)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        activity.playerList[i].let {
            AppPreferences.editor?.putString("live_player_name", it.name)
            AppPreferences.editor?.putString("live_player_package_name", it.packageName)
            AppPreferences.editor?.apply()
        }
    }

    override fun onNothingSelected(adapterView: AdapterView<*>?) {}
}
