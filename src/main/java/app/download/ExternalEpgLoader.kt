package app.download

import android.view.View
import app.ui.dialog.getEpgListings
import com.zenvizo.xtreamproiptv.player.StreamLivePlayerActivity

/**
 * Loads the EPG listings of the current channel and shows the current and next programme.
 */
fun StreamLivePlayerActivity.loadExternalEpg() {
    // Cleared first so that a missing currentStream leaves an empty list instead of the previous
    // channel's listings.
    epgList = ArrayList()
    val channel = currentStream ?: return
    val list = getEpgListings(channel, 4)
    epgList = list
    if (!list.isNullOrEmpty()) {
        tvEpg?.visibility = View.VISIBLE
        // The first listing is shown as the current programme. A second listing, if present, is
        // shown as the next one.
        showEpgProgram(false, list[0])
        if (list.size >= 2) {
            showEpgProgram(true, list[1])
        }
    } else {
        tvEpg?.visibility = View.GONE
    }
}
