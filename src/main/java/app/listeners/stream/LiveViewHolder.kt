/*
 * Row holder for live channels that adds a channel number, a current-program line and a progress
 * bar to the base bind. bind2 runs the shared bind, resets the row, and then loads the current
 * program in one of two ways. With external_epg set, it launches a Main-thread coroutine that
 * reads listings on IO. Otherwise it calls EpgFetcher.fetchShortEpg with an EpgCallback. The
 * coroutine's Job is kept in epgJob so the next bind can cancel it, while the callback path relies
 * on EpgCallback's model identity check.
 */
package app.listeners.stream

import android.content.Context
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import app.adapters.StreamAdapter
import app.callback.AppUtils
import app.callbacks.StreamSelectListener
import app.data.AppPreferences
import app.data.UserPrefs
import app.ui.dialog.EpgFetcher
import app.ui.dialog.getEpgListings
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LiveViewHolder(
    itemView: View,
    callback: StreamAdapter.StreamActionListener,
    context: Context,
    categoryId : String? ,
    type : String,
    removeListener : StreamSelectListener
) : StreamViewHolder(itemView, context, callback,categoryId,type,removeListener) {

    /**
     * Each lookup uses !!, so building the holder on a layout without these ids throws.
     */
    private val channelNumberView: TextView =
        itemView.findViewById<TextView>(R.id.textViewChannelNumber)!!
    /**
     * The start time, end time, program name and progress bar views are public so that EpgCallback
     * can write to them.
     */
    val startTimeView: TextView =
        itemView.findViewById<TextView>(R.id.textViewStartTime)!!
    val endTimeView: TextView =
        itemView.findViewById<TextView>(R.id.textViewEndTime)!!
    val programNameView: TextView =
        itemView.findViewById<TextView>(R.id.textViewCurrentProgramName)!!
    val progressBar: ProgressBar =
        itemView.findViewById<ProgressBar>(R.id.progressTimeLine)!!

    /**
     * Holds the external-EPG coroutine of the latest bind; it is cancelled and cleared at the
     * start of the next bind.
     */
    private var epgJob: Job? = null

    fun bind2(model: StreamDataModel) {
        super.bind(model)

        // Resets to the placeholder first, so a recycled row doesn't show the previous channel's
        // program while the new one loads.
        programNameView.text = context.getString(R.string.no_program_found)
        // Cancelling keeps a pending load from writing the previous channel's program into this
        // row.
        epgJob?.cancel()
        epgJob = null

        val number = model.channelNum
        // A zero or negative channel number shows as blank.
        if (number > 0) {
            channelNumberView.text = number.toString()
        } else {
            channelNumberView.text = ""
        }

        progressBar.visibility =
            if (AppPreferences.prefs?.getBoolean("hideEpgProgressbar", true)?:true) View.VISIBLE else View.GONE


        // external_epg defaults to true, including when prefs is null.
        if (AppPreferences.prefs?.getBoolean("external_epg", true)?:true) {
            // Each bind creates a new Main scope; the holder's only link to it is epgJob.
            epgJob = CoroutineScope(Dispatchers.Main).launch {
                // Listings are read on IO with a count of 1, and the view updates after
                // withContext run back on Main.
                val epgList = withContext(Dispatchers.IO) { getEpgListings(model, 1) }

                if (epgList.isNotEmpty()) {
                    val epg = epgList[0]
                    val startTime = epg.externalStartTimeStamp
                    val endTime = epg.externalStopTimeStamp
                    if (AppPreferences.prefs?.getBoolean("hideEpgProgressbar", true)?:true) {
                        progressBar.visibility = View.VISIBLE
                        var percent =
                            AppUtils.getServerProgressPercent(
                                startTime,
                                endTime
                            )
                        // Uses the same flip as EpgCallback: 25 becomes 75, and 0 stays 0.
                        if (percent != 0)
                            percent = 100 - percent
                        progressBar.progress = percent
                    } else {
                        progressBar.visibility = View.GONE
                    }
                    // On this path the title is shown as is, without base64 decoding.
                    programNameView.text = epg.title ?: ""
                } else {
                    programNameView.text = context.getString(R.string.no_program_found)
                }
            }
        } else {
            val type =
                AppPreferences.prefs?.getString(
                    "login_type",
                    "xtream code api"
                ) ?: "xtream code api"

            // For m3u logins, the stored url is reduced with getBaseUrl and the stream id with
            // getFileName; other login types use both as stored.
            val isM3u = type == "xtream code m3u"
            val url = UserPrefs.prefs?.getString("url", "") ?: ""
            val realBase = if (isM3u) AppUtils.getBaseUrl(url) else url

            val streamId = if (type == "xtream code m3u")
                AppUtils.getFileName(model.streamId)
            else
                model.streamId

            // If the base or the stream id is empty, no request is made and the placeholder stays.
            if (realBase.isNotEmpty() && !streamId.isNullOrEmpty()) {
                EpgFetcher.fetchShortEpg(
                    realBase,
                    streamId,
                    true,
                    EpgCallback(this, model)
                )
            }
        }

        // The time fields are hidden on every bind; EpgCallback only sets their text and never
        // their visibility.
        startTimeView.visibility = View.GONE
        endTimeView.visibility = View.GONE
    }
}
