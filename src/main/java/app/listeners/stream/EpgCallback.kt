/*
 * Fills a live row's program line, time fields and progress bar from a short EPG result.
 * LiveViewHolder creates one of these for each bind on its non-external path, capturing the holder
 * and the model bound at that moment. onEpgLoaded compares the two, so a result that arrives after
 * the row was rebound is dropped.
 */
package app.listeners.stream

import android.view.View
import app.callback.AppUtils
import app.callbacks.EpgListener
import app.data.AppPreferences
import app.ui.dialog.base64Decode
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.models.SingleEPGModel
import com.zenvizo.xtreamproiptv.models.StreamDataModel

class EpgCallback(
    private val holder: LiveViewHolder,
    private val model: StreamDataModel
) : EpgListener {

    override fun onStart() {

    }

    /**
     * Only the first listing is used, taken as the current program.
     */
    override fun onEpgLoaded(epgModel: SingleEPGModel?) {
        // A reused row that now shows another channel keeps that channel's line.
        if (holder.model !== model) return
        val epgList = epgModel?.epgListings

        // A null result, a null list and an empty list all leave the no-program text.
        if (epgList.isNullOrEmpty()) {
            holder.programNameView.text =
                holder.context.getString(R.string.no_program_found)
            return
        }

        val current = epgList[0]
        holder.programNameView.visibility = View.VISIBLE
        // The title is passed through base64Decode, with a null title sent as an empty string.
        holder.programNameView.text =
            (epgList[0].title ?: "").base64Decode()

        // If either time is missing, the decoded title set above is replaced by the no-program
        // text and both time fields are cleared.
        if (current.start.isNullOrEmpty() || current.end.isNullOrEmpty()) {
            holder.programNameView.text =
                holder.context.getString(R.string.no_program_found)
            holder.startTimeView.text = ""
            holder.endTimeView.text = ""
            return
        }

        // The bar shows when hideEpgProgressbar is true, which is also the result when the key is
        // absent or prefs is null.
        val showProgress =
            AppPreferences.prefs?.getBoolean("hideEpgProgressbar", true) ?: true

        if (showProgress) {
            holder.progressBar.visibility = View.VISIBLE

            val startMs = AppUtils.parseServerDateToMillis(current.start)
            val endMs = AppUtils.parseServerDateToMillis(current.end)
            var percent = AppUtils.getProgressPercent(startMs, endMs)
            // A nonzero percent from getProgressPercent is flipped, so 30 becomes 70, while 0
            // stays 0.
            if (percent != 0) percent = 100 - percent
            holder.progressBar.progress = percent
        } else {
            holder.progressBar.visibility = View.GONE
        }
    }
}
