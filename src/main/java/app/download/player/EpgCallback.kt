/*
 * Receives EPG results for the live player activity and updates its now and next views. onStart
 * clears those views before loading begins. onEpgLoaded stores the listings on the activity, shows
 * index 0 as the current programme and index 1, if present, as the next one.
 */
package app.download.player

import android.view.View
import android.widget.TextView
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.models.SingleEPGModel
import com.zenvizo.xtreamproiptv.player.myplayer.activities.IJKLivePlayerActivity
import app.callbacks.EpgListener

class EpgCallback(private val activity: IJKLivePlayerActivity) : EpgListener {

    override fun onStart() {
        activity.resetEpgViews()
    }

    override fun onEpgLoaded(epgModel: SingleEPGModel?) {
        val listings = epgModel?.epgListings

        // A null model or an empty list hides the EPG label and leaves the activity's previous
        // epgListings in place.
        if (listings.isNullOrEmpty()) {
            activity.findViewById<TextView>(R.id.exo_epg)?.visibility = View.GONE
            activity.resetEpgViews()
            return
        }

        activity.epgListings = listings
        try {
            if (activity.epgListings.isNotEmpty()) {
                activity.findViewById<TextView>(R.id.exo_epg)?.visibility = View.VISIBLE
                activity.showNowEpg(activity.epgListings[0])

                // With exactly one listing, the next-time and next-name views are hidden.
                if (activity.epgListings.size >= 2) {
                    activity.showNextEpg(activity.epgListings[1])
                } else {
                    activity.findViewById<TextView>(R.id.exo_next_channel_time)?.visibility = View.GONE
                    activity.findViewById<TextView>(R.id.exo_next_channel_name)?.visibility = View.GONE
                }
            } else {
                activity.resetEpgViews()
            }
        } catch (e: Exception) {
            // An exception thrown from the show methods is only printed, so the views may be left
            // partly updated.
            e.printStackTrace()
        }
    }
}
