/*
 * Fetches up to four EPG entries for the activity's current stream and shows the first as the
 * current programme and the second as the next one. It passes false or true to updateEpgInfo to
 * choose between those two slots.
 */
package app.download.player

import android.view.View
import android.widget.TextView
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.player.myplayer.activities.IJKLivePlayerActivity
import app.ui.dialog.getEpgListings

/**
 * Body of the coroutine that IJKLivePlayerActivity.getExternalEPG launches.
 */
class ExternalEpgLoader(private val activity: IJKLivePlayerActivity) {


    fun load() {
        // The list is cleared first, so a null currentStream leaves it empty and the views
        // untouched.
        activity.epgListings = arrayListOf()
        val model = activity.currentStream
        if (model != null) {
            activity.epgListings = getEpgListings(model, 4)
            if (activity.epgListings.isNotEmpty()) {
                activity.findViewById<TextView>(R.id.exo_epg)?.visibility = View.VISIBLE
                IJKLivePlayerActivity.updateEpgInfo(activity, false, activity.epgListings[0])
                // The next slot is filled only when a second entry exists.
                if (activity.epgListings.size >= 2) {
                    IJKLivePlayerActivity.updateEpgInfo(activity, true, activity.epgListings[1])
                }
            } else {
                // An empty result hides the EPG label entirely.
                activity.findViewById<TextView>(R.id.exo_epg)?.visibility = View.GONE
            }
        }
    }
}
