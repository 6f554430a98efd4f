/*
 * Receives the EPG result for one channel row and writes the current programme into that row's
 * holder. The first listing is taken as the current programme, and its title is base64-decoded for
 * display. A null or empty listing array shows the "no program found" string. The progress bar is
 * filled only when the preference allows it and both start and end times exist. onStart does
 * nothing.
 */
package app.adapters

import android.view.View
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.models.SingleEPGModel
import app.callback.AppUtils
import app.callbacks.EpgListener
import app.data.AppPreferences
import app.ui.dialog.base64Decode

class EpgLoadCallback(
    val holder: ChannelListAdapter.ChannelViewHolder,
    val adapter: ChannelListAdapter
) : EpgListener {
    override fun onStart() {}

    override fun onEpgLoaded(model: SingleEPGModel?) {
        val listings = model?.epgListings
        if (listings == null) {
            // No listings array
            holder.textViewCurrentProgram.text = adapter.context.getString(R.string.no_program_found)
            // With no array there is nothing to show, so the method returns before any
            // progress-bar work.
            return
        }
        
        if (listings.isEmpty()) {
            // No listings found
            holder.textViewCurrentProgram.text = adapter.context.getString(R.string.no_program_found)
        } else {
            val firstItem = listings[0]
            holder.textViewCurrentProgram.visibility = View.VISIBLE
            // A null title becomes "" before decoding, so base64Decode always receives a string.
            holder.textViewCurrentProgram.text = (listings[0].title ?: "").base64Decode()

            // When prefs are unavailable this reads as true. True is the branch that shows and
            // fills the bar, and false hides it.
            val hideProgressBar = AppPreferences.sharedPreferences?.getBoolean("hideEpgProgressbar", true) ?: true
            if (hideProgressBar) {
                // Parse backend timestamps
                val startTime = firstItem.start
                val endTime = firstItem.end
                
                // If either time is null or empty, the bar's visibility and progress are left
                // unchanged.
                if (!startTime.isNullOrEmpty() && !endTime.isNullOrEmpty()) {
                    holder.progressTimeLine.visibility = View.VISIBLE
                    val start = AppUtils.parseServerDateToMillis(startTime)
                    val stop = AppUtils.parseServerDateToMillis(endTime)
                    // Any non-zero result p is stored as 100 - p, so 30 becomes 70. A result of 0
                    // stays 0.
                    var progressVal = AppUtils.getProgressPercent(start, stop)
                    if (progressVal != 0) {
                        progressVal = 100 - progressVal
                    }
                    holder.progressTimeLine.progress = progressVal
                }
            } else {
                holder.progressTimeLine.visibility = View.GONE
            }
        }
    }
}
