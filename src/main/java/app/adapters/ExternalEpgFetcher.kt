/*
 * Fills a channel row with its current programme from the listings that getEpgListings returns.
 * fetch() calls it directly and uses the result on the same thread. Only the first listing is
 * used. Unlike EpgLoadCallback, the title is shown without decoding, and the progress comes from
 * the listing's external timestamps. An empty result shows the "no program found" string.
 */
package app.adapters

import android.view.View
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.models.EpgListing
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import app.callback.AppUtils
import app.data.AppPreferences
import app.ui.dialog.getEpgListings

class ExternalEpgFetcher(
    val model: StreamDataModel,
    val holder: ChannelListAdapter.ChannelViewHolder,
    val adapter: ChannelListAdapter
) {
    // Start fetching EPG for the provided stream model
    fun fetch() {
        val mListings: ArrayList<EpgListing> = getEpgListings(model, 1)
        if (mListings.isNotEmpty()){
            val listing = mListings[0]
            val hideProgressBar = AppPreferences.sharedPreferences?.getBoolean("hideEpgProgressbar", true) ?: true
            if (hideProgressBar) {
                // The percentage is inverted for every non-zero value, so 25 becomes 75, and 0
                // stays 0. When prefs are unavailable the preference reads as true, and true is
                // the branch that shows the bar.
                val finalPercent = AppUtils.getServerProgressPercent(listing.externalStartTimeStamp, listing.externalStopTimeStamp)
                var progressValue = finalPercent
                if (finalPercent != 0) {
                    progressValue = 100 - finalPercent
                }
                holder.progressTimeLine.progress = progressValue
                holder.progressTimeLine.visibility = View.VISIBLE
            } else {
                holder.progressTimeLine.visibility = View.GONE
            }
            
            // A null title is shown as an empty line.
            holder.textViewCurrentProgram.text = listing.title ?: ""
        } else {
            // With no listings, the bar's visibility and progress are left unchanged.
            holder.textViewCurrentProgram.text = adapter.context.getString(R.string.no_program_found)
        }
    }
}
