/*
 * Runs a live TV player screen around an IJK-based video view, with an on-screen control bar,
 * now/next EPG rows and remote-key handling. onCreate reads the launching stream from the intent
 * and loads the live streams of its category from the local stream database into streamList. It
 * then plays the matching entry through selectAndPlay, findStreamIndex and playCurrentStream,
 * which sets the title, logo, EPG and playback URL. Next and previous move currentIndex around
 * streamList with wraparound, and digit keys build channelNumberInput for a ChannelZapTask posted
 * three seconds after the last digit. Delayed work runs on main-looper handlers, which
 * releasePlayer clears before it records the channel as recently watched and stops the player or
 * hands it off.
 */
package com.zenvizo.xtreamproiptv.player.myplayer.activities

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import app.ui.dialog.CustomToast
import com.velbevel.plumeottpro.R
import app.data.AppPreferences
import app.data.UserPrefs
import app.data.RecentWatchDatabase
import app.data.StreamDatabaseHelper
import app.ui.category.CategoryDialog
import app.ui.dialog.AppFlags
import app.ui.dialog.DialogHelper
import app.ui.dialog.EpgFetcher
import app.ui.dialog.StreamLauncher
import app.ui.dialog.base64Decode
import app.ui.dialog.fromHtmlText
import app.ui.dialog.integerToLong
import app.callbacks.CompletionListener
import com.zenvizo.xtreamproiptv.player.myplayer.widget.media.MediaPlayerHolder
import app.download.player.ChannelZapTask
import app.download.player.ExternalEpgLoader
import app.download.player.IjkRefreshTask
import app.download.player.IjkSeekTask
import app.download.player.EpgCallback
import com.zenvizo.xtreamproiptv.player.myplayer.widget.media.PlayerMediaController
import app.callback.AppUtils
import com.zenvizo.xtreamproiptv.models.CategoryModel
import com.zenvizo.xtreamproiptv.models.EpgListing
import com.zenvizo.xtreamproiptv.models.EpisodeSeasonModel
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import com.zenvizo.xtreamproiptv.player.myplayer.widget.media.IJKPlayerVOD
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import tv.danmaku.ijk.media.player.IjkMediaPlayer

class IJKLivePlayerActivity : AppCompatActivity(), View.OnClickListener, CompletionListener {

    /**
     * Position in streamList of the stream being played; playCurrentStream reads
     * streamList[currentIndex], so the value must stay within 0 until size whenever the list is
     * non-empty. Next and previous wrap it at both ends.
     */
    var currentIndex: Int = 0
    /**
     * Channels that next, previous and number zapping move through. onCreate fills it from the
     * database, or with a one-entry list holding the intent's model when the query returns
     * nothing. loadCategoryStreams replaces its contents in place.
     */
    var streamList: ArrayList<StreamDataModel>? = null
    /**
     * Seek distance built up in milliseconds, changed by 10000 per press in seekByTenSeconds and
     * handed to IjkSeekTask. Negative means backwards; for example, two rewind presses give
     * -20000, shown as "-20s".
     */
    @JvmField var seekOffset: Int = 0

    /**
     * Starts as the intent's model and is overwritten by playCurrentStream. EPG lookup, logo,
     * recent-watch saving and recording all read it.
     */
    var currentStream: StreamDataModel? = null
    /**
     * onCreate replaces this default with the intent's "type" extra, or "live" when that extra is
     * absent. findStreamIndex and selectAndPlay branch on the value "series".
     */
    var streamType: String = "movie"
    var displayTextView: TextView? = null
    var channelMenu: CategoryDialog? = null
    var category: CategoryModel? = null
    var seekBar: SeekBar? = null
    /**
     * The seven nullable handlers are each created on the main looper in onCreate, and
     * releasePlayer clears all of their pending callbacks. Within this class only
     * hideControlsHandler and seekHandler have tasks posted.
     */
    var channelHandler: Handler? = null
    var hideControlsHandler: Handler? = null
    var timeHandler: Handler? = null
    var epgHandler: Handler? = null
    var zapHandler: Handler? = null
    var retryHandler: Handler? = null
    @JvmField var seekHandler: Handler? = null
    /**
     * The video view from the layout; most calls below reach it through safe calls, so they are
     * skipped when it is null.
     */
    @JvmField var player: IJKPlayerVOD? = null
    var mediaController: PlayerMediaController? = null
    /**
     * Copied from the player's fullScreenValue on each setPlaybackUrl and pushed back to the
     * player in onResume. It stays true until the first setPlaybackUrl.
     */
    var fullScreen = true
    /**
     * Digits typed on the remote. Each digit key appends one digit here, and loadCategoryStreams
     * compares every stream's num against this text.
     */
    @JvmField var channelNumberInput = StringBuilder()
    /**
     * Kept apart from the other handlers: releasePlayer does not clear it, so only onDestroy
     * cancels a pending zap.
     */
    var zappingHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Opened as a dialog from the EPG button, but only when it is non-empty.
     */
    var epgListings: List<EpgListing> = ArrayList()

    /**
     * Both messages are filled from string resources in onCreate; noChannelMessage is exposed as a
     * plain field.
     */
    var lockedMessage = ""
    @JvmField var noChannelMessage = ""

    /**
     * Linear search for the stream whose streamId equals the argument. When nothing matches it
     * returns 0, so an unknown id plays the first stream in the list.
     */
    fun findStreamIndex(streamId: String?): Int {
        if (streamType == "series") {
            // The login type falls back to "xtream code api" when preferences or the key are
            // missing, so only an explicit "xtream code m3u" takes this branch.
            return if ((AppPreferences.prefs?.getString("login_type", "xtream code api")
                    ?: "xtream code api") == "xtream code m3u"
            ) {
                for (i in streamList!!.indices) {
                    if (streamList!![i].streamId == streamId) return i
                }
                0
            } else {
                val episodeList: List<EpisodeSeasonModel>? = null
                for (i in episodeList!!.indices) {
                    if (episodeList[i].id.toString() == streamId) return i
                }
                0
            }
        }
        // Non-series types always search streamList; a null streamList throws here, and the
        // caller's try block catches it.
        for (i in streamList!!.indices) {
            if (streamList!![i].streamId == streamId) return i
        }
        return 0
    }

    // Loads the now/next programme either from the external EPG or from the server
    fun loadEpg() {
        // The "external_epg" setting defaults to true when unset. In that case loading goes to
        // ExternalEpgLoader, whose suspending load is started in a coroutine on the main
        // dispatcher, so this method returns without waiting.
        val externalEpg = AppPreferences.prefs?.getBoolean("external_epg", true) ?: true
        var streamId: String? = null
        if (externalEpg) {
            val work: suspend () -> Unit = { ExternalEpgLoader(this).load() }
            CoroutineScope(Dispatchers.Main).launch { work() }
        } else {
            val loginType = AppPreferences.prefs?.getString("login_type", "xtream code api")
                ?: "xtream code api"
            var epgUrl: String
            // For m3u logins the stored server url is turned into an EPG url by
            // AppUtils.toM3uEpgUrl; other logins use the stored url as is. An empty stored url
            // stays empty and stops the fetch below.
            if (loginType == "xtream code m3u") {
                epgUrl = UserPrefs.prefs?.getString("url", "") ?: ""
                epgUrl = AppUtils.toM3uEpgUrl(epgUrl)
            } else {
                epgUrl = UserPrefs.prefs?.getString("url", "") ?: ""
            }
            // The same login check decides whether the stream id is converted through
            // AppUtils.toM3uStreamId or used directly.
            if ((AppPreferences.prefs?.getString("login_type", "xtream code api")
                    ?: "xtream code api") == "xtream code m3u"
            ) {
                streamId = AppUtils.toM3uStreamId(currentStream?.streamId)
            } else {
                streamId = currentStream?.streamId
            }
            // The fetch runs only when both the url and the id are non-empty. Its result is not
            // returned here but goes to the EpgCallback built around this activity.
            if (epgUrl.isNotEmpty() && !streamId.isNullOrEmpty()) {
                EpgFetcher.fetchShortEpg(epgUrl, streamId, false, EpgCallback(this))
            }
        }
    }

    /**
     * Loads the logo with Glide into ivChannelLogo, using the app logo as both placeholder and
     * error image. A null or empty url, or a missing view, sets the app logo directly.
     */
    fun loadChannelLogo(logoUrl: String?) {
        if (!logoUrl.isNullOrEmpty() && findViewById<ImageView>(R.id.ivChannelLogo) != null) {
            Glide.with(this).load(logoUrl)
                .placeholder(R.drawable.ic_app_logo)
                .error(R.drawable.ic_app_logo)
                .into(findViewById<ImageView>(R.id.ivChannelLogo)!!)
        } else {
            findViewById<ImageView>(R.id.ivChannelLogo)?.setImageDrawable(
                ContextCompat.getDrawable(this, R.drawable.ic_app_logo)
            )
        }
    }

    /**
     * Re-reads the live streams of the given stream's category from the database. An empty result
     * leaves streamList and currentIndex unchanged.
     */
    fun loadCategoryStreams(stream: StreamDataModel) {

        val dbHelper = StreamDatabaseHelper(this)
        val liveStreams = dbHelper.queryStreams(stream.categoryId,
            "live", "live")

        if (liveStreams.isNotEmpty()) {
            streamList?.clear()
            streamList?.addAll(liveStreams)
            // indexOfFirst returns -1 when currentStream is not in the new list, and coerceAtLeast
            // turns that into 0.
            currentIndex = liveStreams.indexOfFirst { it.streamId == currentStream?.streamId }.coerceAtLeast(0)
            // auto-play matching channel by number
            for (i in liveStreams.indices) {
                if (streamList!![i].num.toString() == channelNumberInput.toString()) {
                    releasePlayer()
                    selectAndPlay(streamList!![i].streamId)
                    break
                }
            }
        }
    }

    /**
     * Acts as a toggle. A menu that is visible and not hidden is dismissed; otherwise a new
     * CategoryDialog is built for currentStream and category, added to the back stack and shown.
     * Nothing happens when currentStream is null.
     */
    fun showChannelMenu() {
        if (channelMenu != null && channelMenu!!.isVisible && !channelMenu!!.isHidden) {
            channelMenu?.dismiss()
            return
        }
        currentStream?.let { stream ->
            val ft = supportFragmentManager.beginTransaction()
            ft.addToBackStack(null)
            channelMenu = CategoryDialog.newInstance(stream, category)
            channelMenu!!.show(ft, "dialog")
        }
    }

    @SuppressLint("SetTextI18n")
    fun seekByTenSeconds(rewind: Boolean) {
        player?.let { plr ->
            if (plr.isPlaying) {
                seekHandler?.removeCallbacksAndMessages(null)
                if (rewind) seekOffset -= (10 * 1000) else seekOffset += (10 * 1000)

                if (seekOffset > 0) {
                    findViewById<TextView>(R.id.tv_seek_overlay)?.text =
                        "+" + (seekOffset / 1000) + "s"
                } else {
                    findViewById<TextView>(R.id.tv_seek_overlay)?.text =
                        (seekOffset / 1000).toString() + "s"
                }
                findViewById<LinearLayout>(R.id.ll_seek_overlay)?.visibility = View.VISIBLE

                seekHandler?.postDelayed(IjkSeekTask(this), 1000)
            }
        }
    }

    /**
     * Hides the control bar and the p2p layout but leaves any pending hide task in place.
     */
    fun hideControls() {
        findViewById<RelativeLayout>(R.id.controls)?.visibility = View.GONE
        findViewById<View>(R.id.p2pLayout)?.visibility = View.GONE
    }

    /**
     * Clears the now/next titles and times and sets the progress bar to 0. It runs in onCreate and
     * around channel changes so the old channel's EPG is not left on screen.
     */
    fun resetEpgViews() {
        findViewById<TextView>(R.id.exo_epg)?.visibility = View.GONE
        findViewById<ProgressBar>(R.id.progress_time_line)?.progress = 0
        findViewById<TextView>(R.id.exo_channel_name)?.text = ""
        findViewById<TextView>(R.id.exo_next_channel_name)?.text = ""
        findViewById<TextView>(R.id.exo_channel_time)?.visibility = View.GONE
        findViewById<TextView>(R.id.exo_channel_name)?.visibility = View.GONE
        findViewById<TextView>(R.id.exo_next_channel_time)?.visibility = View.GONE
        findViewById<TextView>(R.id.exo_next_channel_name)?.visibility = View.GONE
    }

    /**
     * Takes streamList[currentIndex] as currentStream and sets the title as num-name; for example,
     * num 5 with name "News" gives "5-News". It loads EPG and logo, then builds the url with
     * StreamLauncher.getMovieUrl and plays it only when the stream is playable. Any exception,
     * such as an index outside the list, is printed and swallowed.
     */
    fun playCurrentStream() {
        try {
            if (!streamList.isNullOrEmpty()) {
                currentStream = streamList!![currentIndex]
                val titleText = "${currentStream!!.num}-${currentStream!!.name ?: ""}"
                if (titleText.isNotEmpty()) {
                    findViewById<TextView>(R.id.exo_title)?.text = titleText
                } else {
                    findViewById<TextView>(R.id.exo_title)?.text = ""
                }
                loadEpg()
                loadChannelLogo(currentStream?.streamIcon)
                val videoUrl: String = StreamLauncher.getMovieUrl(currentStream)
                if (currentStream!!.isPlayable()) {
                    setPlaybackUrl(videoUrl)
                }
                loadEpg()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Moves focus to the pause button while playing and to the play button otherwise, so a confirm
     * press on the remote hits the control that matches the state.
     */
    fun updatePlayPauseFocus() {
        if (player?.isPlaying == true) {
            findViewById<ImageView>(R.id.exo_pause)?.isFocusable = true
            findViewById<ImageView>(R.id.exo_pause)?.requestFocus()
        } else {
            findViewById<ImageView>(R.id.exo_play)?.isFocusable = true
            findViewById<ImageView>(R.id.exo_play)?.requestFocus()
        }
    }

    /**
     * For series, playback starts only with an m3u login and a non-empty list. For other types it
     * starts only with a non-empty list. Every other case calls onBackPressed, which hides the
     * controls if they are visible and otherwise closes the screen.
     */
    fun selectAndPlay(stream: String?) {
        if (streamType == "series") {
            val loginType = AppPreferences.prefs?.getString("login_type", "xtream code api")

            if (loginType == "xtream code m3u") {
                if (streamList != null && streamList!!.isNotEmpty()) {
                    currentIndex = findStreamIndex(stream)
                    playCurrentStream()
                } else {
                    onBackPressed()
                }
            } else {
                onBackPressed()
            }
        } else {
            if (streamList != null && streamList!!.isNotEmpty()) {
                currentIndex = findStreamIndex(stream)
                playCurrentStream()
            } else {
                onBackPressed()
            }
        }
    }

    /**
     * Keeps fullScreen in step with the player's fullScreenValue; the if/else amounts to copying
     * that boolean. It then clears the player's updateHandler and sets uri, seek position 0,
     * full-screen mode and type "live". Current playback is stopped before openVideo opens the new
     * uri, and retryCount is reset to 0 before start.
     */
    fun setPlaybackUrl(url: String) {
        player?.let { plr ->
            fullScreen = if (plr.fullScreenValue) {
                plr.fullScreenValue
            } else {
                false
            }
            plr.updateHandler?.removeCallbacksAndMessages(null)
            val uri = Uri.parse(url)
            val isFullScreen = fullScreen
            plr.videoUri = uri
            plr.seekPosition = 0
            plr.fullScreenMode = isFullScreen
            plr.streamType = "live"
            plr.stopPlayback()
            plr.openVideo()
            plr.requestLayout()
            plr.invalidate()
            plr.retryCount = 0
            plr.start()
        }
    }

    /**
     * Swaps the pause button for the play button; this is used when playback is paused or stopped.
     */
    fun showPlayButton() {
        findViewById<ImageView>(R.id.exo_pause)?.visibility = View.GONE
        findViewById<ImageView>(R.id.exo_play)?.visibility = View.VISIBLE
    }

    /**
     * Reverse of showPlayButton, used once playback starts.
     */
    fun showPauseButton() {
        findViewById<ImageView>(R.id.exo_play)?.visibility = View.GONE
        findViewById<ImageView>(R.id.exo_pause)?.visibility = View.VISIBLE
    }

    /**
     * Called on every channel change as well as in onDestroy. It first clears the seven nullable
     * handlers, so no delayed hide, seek or other task runs against the outgoing stream.
     */
    fun releasePlayer() {
        channelHandler?.removeCallbacksAndMessages(null)
        hideControlsHandler?.removeCallbacksAndMessages(null)
        timeHandler?.removeCallbacksAndMessages(null)
        epgHandler?.removeCallbacksAndMessages(null)
        zapHandler?.removeCallbacksAndMessages(null)
        seekHandler?.removeCallbacksAndMessages(null)
        retryHandler?.removeCallbacksAndMessages(null)
        try {
            player?.let { plr ->
                if (plr.currentPosition > 20) {
                    AppFlags.debugMode = true
                    val recentDb = RecentWatchDatabase(this)
                    if (!recentDb.existsStreamWatch(currentStream?.streamId, currentStream?.streamType)) {
                        currentStream?.let { s ->
                            RecentWatchDatabase(this).insertStream(s, "live")
                        }
                    } else {
                        currentStream?.let { s ->
                            RecentWatchDatabase(this).deleteStreamWatch(s.streamId, "live")
                            RecentWatchDatabase(this).insertStream(s, "live")
                        }
                    }
                }
                // Without background play the player is stopped, released and cleared from
                // MediaPlayerHolder; with it, the player's mediaPlayer is stored in
                // MediaPlayerHolder and not released.
                if (!plr.backgroundPlayEnabled) {
                    plr.stopPlayback()
                    plr.release(true)
                    MediaPlayerHolder.setMediaPlayer(null)
                } else {
                    MediaPlayerHolder.setMediaPlayer(plr.mediaPlayer)
                }
                // Pairs with native_profileBegin in onCreate; any exception in this block is
                // printed and swallowed.
                IjkMediaPlayer.native_profileEnd()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Posts IjkRefreshTask 7000 ms ahead. Callers cancel first, through showControls, key handling
     * and onResume, so the countdown restarts instead of stacking.
     */
    fun scheduleControlsHide() {
        hideControlsHandler?.postDelayed(IjkRefreshTask(this), 7000)
    }

    companion object {
        const val initialIndex = 0

        /**
         * Fills the now or next row from a listing with numeric timestamps. The title is shown as
         * given, unlike showNowEpg and showNextEpg, which base64-decode it. A null listing leaves
         * the views untouched.
         */
        @JvmStatic
        fun updateEpgInfo(activity: IJKLivePlayerActivity, isNext: Boolean, nowModel: EpgListing?) {
            if (nowModel == null) return
            try {
                val epgName = nowModel.title
                if (!epgName.isNullOrEmpty()) {
                    if (isNext) activity.findViewById<TextView>(R.id.exo_next_channel_name)?.visibility =
                        View.VISIBLE
                    else activity.findViewById<TextView>(R.id.exo_channel_name)?.visibility =
                        View.VISIBLE

                    val text = (if (isNext) activity.getString(R.string.next) else activity.getString(
                        R.string.now
                    )) + ": $epgName"
                    if (isNext) activity.findViewById<TextView>(R.id.exo_next_channel_name)?.text =
                        text else activity.findViewById<TextView>(R.id.exo_channel_name)?.text = text
                } else {
                    if (isNext) {
                        activity.findViewById<TextView>(R.id.exo_next_channel_name)?.text = ""
                        activity.findViewById<TextView>(R.id.exo_next_channel_name)?.visibility =
                            View.GONE
                    } else {
                        activity.findViewById<TextView>(R.id.exo_channel_name)?.text = ""
                        activity.findViewById<TextView>(R.id.exo_channel_name)?.visibility =
                            View.GONE
                    }
                }

                val startMillis = nowModel.externalStartTimeStamp
                val endMillis = nowModel.externalStopTimeStamp

                // Both timestamps must be positive to show a time range; otherwise only the time
                // text is cleared and the view's visibility is left as it was.
                if (startMillis > 0 && endMillis > 0) {
                    if (!isNext) {
                        var percentage =
                            AppUtils.getProgressPercent(startMillis, endMillis)
                        // Inverts a non-zero percent from getProgressPercent, while 0 stays 0. For
                        // example, 30 becomes progress 70.
                        if (percentage != 0) percentage = 100 - percentage
                        activity.findViewById<ProgressBar>(R.id.progress_time_line)?.progress =
                            percentage
                    }
                    // Formats with AppUtils.formatClockTime, whereas the server-listing methods
                    // use formatTime.
                    val timeText =
                        "${AppUtils.formatClockTime(startMillis)}-${AppUtils.formatClockTime(endMillis)}"
                    if (isNext) activity.findViewById<TextView>(R.id.exo_next_channel_time)?.text =
                        timeText else activity.findViewById<TextView>(R.id.exo_channel_time)?.text =
                        timeText
                    activity.findViewById<TextView>(if (isNext) R.id.exo_next_channel_time else R.id.exo_channel_time)?.visibility = View.VISIBLE
                } else {
                    if (isNext) activity.findViewById<TextView>(R.id.exo_next_channel_time)?.text =
                        "" else activity.findViewById<TextView>(R.id.exo_channel_time)?.text = ""
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }



    /**
     * Fills the next row from a server listing with date strings. The title (base64 in the short
     * EPG) is decoded and converted from HTML, and missing dates hide the time view.
     */
    fun showNextEpg(nowModel: EpgListing?) {
        if (nowModel == null) return
        try {
            val epgName = nowModel.title
            if (!epgName.isNullOrEmpty()) {
                findViewById<TextView>(R.id.exo_next_channel_name)?.visibility = View.VISIBLE
                val text = getString(R.string.next) + ": " + epgName.base64Decode().fromHtmlText()
                findViewById<TextView>(R.id.exo_next_channel_name)?.text = text
            } else {
                findViewById<TextView>(R.id.exo_next_channel_name)?.text = ""
                findViewById<TextView>(R.id.exo_next_channel_name)?.visibility = View.GONE
            }

            val startDate = nowModel.start
            val endDate = nowModel.end
            if (!startDate.isNullOrEmpty() && !endDate.isNullOrEmpty()) {
                // The server date strings are parsed to milliseconds. A parse failure jumps to the
                // catch, leaving the title already updated and the time view as it was.
                val startMillis: Long = AppUtils.parseServerDateToMillis(startDate)
                val endMillis: Long = AppUtils.parseServerDateToMillis(endDate)
                findViewById<TextView>(R.id.exo_next_channel_time)?.visibility = View.VISIBLE
                val time = "${AppUtils.formatTime(startMillis)}-${AppUtils.formatTime(endMillis)}"
                findViewById<TextView>(R.id.exo_next_channel_time)?.text = time
            } else {
                findViewById<TextView>(R.id.exo_next_channel_time)?.text = ""
                findViewById<TextView>(R.id.exo_next_channel_time)?.visibility = View.GONE
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
    
    /**
     * Same as showNextEpg but for the now row, and it also sets the progress bar.
     */
    fun showNowEpg(nowModel: EpgListing?) {
        if (nowModel == null) return
        try {
            val epgName = nowModel.title
            if (!epgName.isNullOrEmpty()) {
                findViewById<TextView>(R.id.exo_channel_name)?.visibility = View.VISIBLE
                val text = getString(R.string.now) + ": " + epgName.base64Decode().fromHtmlText()
                findViewById<TextView>(R.id.exo_channel_name)?.text = text
            } else {
                findViewById<TextView>(R.id.exo_channel_name)?.text = ""
                findViewById<TextView>(R.id.exo_channel_name)?.visibility = View.GONE
            }

            val startDate = nowModel.start
            val endDate = nowModel.end
            if (!startDate.isNullOrEmpty() && !endDate.isNullOrEmpty()) {
                val startMillis: Long = AppUtils.parseServerDateToMillis(startDate)
                val endMillis: Long = AppUtils.parseServerDateToMillis(endDate)
                var percentage = AppUtils.getProgressPercent(startMillis, endMillis)
                // Same inversion as in updateEpgInfo: a percent of 25 shows 75, while 0 leaves the
                // bar empty.
                if (percentage != 0) percentage = 100 - percentage
                findViewById<ProgressBar>(R.id.progress_time_line)?.progress = percentage

                findViewById<TextView>(R.id.exo_channel_time)?.visibility = View.VISIBLE
                val time = "${AppUtils.formatTime(startMillis)}-${AppUtils.formatTime(endMillis)}"
                findViewById<TextView>(R.id.exo_channel_time)?.text = time
            } else {
                findViewById<TextView>(R.id.exo_channel_time)?.text = ""
                findViewById<TextView>(R.id.exo_channel_time)?.visibility = View.GONE
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }


    
    /**
     * Stores the current position, converted to Long, under "seekTime". The decoder buttons call
     * it right before they reopen the video.
     */
    fun saveSeekPosition() {
        if (player != null) {
            val position: Long = integerToLong(player?.currentPosition)
            AppPreferences.editor?.putLong("seekTime", position)
            AppPreferences.editor?.apply()
        }
    }

    /**
     * Cancelling before scheduling keeps at most one hide task pending, so every call restarts the
     * 7-second countdown.
     */
    fun showControls() {
        cancelControlsHide() // Cancel previous hide task
        showControlsAndClock() // Show the controls and update the time
        scheduleControlsHide() // Schedule hiding after 7 seconds
    }
    /**
     * Each call also reloads the EPG, so every time the controls are shown a new fetch or external
     * load starts. The clock text is set once here and does not keep ticking.
     */
    fun showControlsAndClock() {
        findViewById<RelativeLayout>(R.id.controls)?.visibility = View.VISIBLE
        findViewById<View>(R.id.p2pLayout)?.visibility = View.GONE
        updatePlayPauseFocus()
        loadEpg()
        findViewById<TextView>(R.id.tvDateTime)?.text = AppUtils.getCurrentTimeString()
    }

    /**
     * Removes all callbacks on hideControlsHandler, which cancels the pending hide.
     */
    fun cancelControlsHide() {
        hideControlsHandler?.removeCallbacksAndMessages(null)
    }

    override fun onComplete() {
        // no-op
    }

    /**
     * Back works in two steps: while the controls are visible it only hides them, and once they
     * are gone it closes the screen with a fade.
     */
    override fun onBackPressed() {
        if (findViewById<RelativeLayout>(R.id.controls)?.visibility == View.VISIBLE) {
            hideControls()
        } else {
            super.onBackPressed()
            overridePendingTransition(R.anim.fade_out, R.anim.fade_in)
        }
    }

    /**
     * Handles every button wired in onCreate; onKeyDown also reaches this method through
     * performClick.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_aspect_ratio -> player?.toggleAspectRatio()
            R.id.btn_channel_menu -> showChannelMenu()
            R.id.btn_settings -> player?.let {AppUtils.showSubtitleDialog(this,it) }
            // The hardware button is shown while "decoder" is true, so tapping it stores false and
            // swaps in the software button. The position is saved before openVideo and start
            // reopen the stream.
            R.id.exo_decoder_hw -> {
                findViewById<TextView>(R.id.exo_decoder_sw)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.exo_decoder_hw)?.visibility = View.GONE
                player?.let {
                    findViewById<TextView>(R.id.exo_decoder_sw)?.requestFocus()
                    saveSeekPosition()
                    AppPreferences.editor?.putBoolean("decoder", false)
                    AppPreferences.editor?.apply()
                    it.openVideo()
                    it.start()
                }
            }
            // Mirror of the branch above: it stores true and shows the hardware button again.
            R.id.exo_decoder_sw -> {
                findViewById<TextView>(R.id.exo_decoder_hw)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.exo_decoder_sw)?.visibility = View.GONE
                player?.let {
                    findViewById<TextView>(R.id.exo_decoder_hw)?.requestFocus()
                    saveSeekPosition()
                    AppPreferences.editor?.putBoolean("decoder", true)
                    AppPreferences.editor?.apply()
                    it.openVideo()
                    it.start()
                }
            }
            R.id.exo_epg -> {
                if (epgListings.isNotEmpty()) {
                    DialogHelper.showCategoryDialog(this,epgListings)
                }
            }
            R.id.exo_ffwd -> seekByTenSeconds(false)
            R.id.exo_info ->{
                player?.showMediaInfo()
            }
            // With the controls hidden, the first press only shows them. With the controls visible
            // it releases the player and advances, wrapping from the last index to 0; for example,
            // with 5 streams index 4 goes to 0.
            R.id.exo_next -> {
                if (findViewById<RelativeLayout>(R.id.controls)?.visibility == View.GONE) {
                    showControls()
                } else {
                    findViewById<ImageView>(R.id.exo_next)?.requestFocus()
                    resetEpgViews()
                    channelHandler?.removeCallbacksAndMessages(null)
                    releasePlayer()
                    if (!streamList.isNullOrEmpty()) {
                        if (currentIndex == streamList!!.size - 1) {
                            currentIndex = 0
                        } else {
                            currentIndex++
                        }
                    }
                    playCurrentStream()
                }
            }
            R.id.exo_pause -> {
                player?.pause()
                showPlayButton()
                findViewById<ImageView>(R.id.exo_play)?.requestFocus()
            }
            R.id.exo_play -> {
                player?.start()
                showPauseButton()
                findViewById<ImageView>(R.id.exo_pause)?.requestFocus()
            }
            // Same two-step behaviour as next, but it steps backwards and wraps index 0 to size -
            // 1; for example, with 5 streams 0 goes to 4.
            R.id.exo_prev -> {
                if (findViewById<RelativeLayout>(R.id.controls)?.visibility == View.GONE) {
                    showControls()
                } else {
                    findViewById<ImageView>(R.id.exo_prev)?.requestFocus()
                    releasePlayer()
                    channelHandler?.removeCallbacksAndMessages(null)
                    if (!streamList.isNullOrEmpty()) {
                        if (currentIndex == 0) {
                            currentIndex = streamList!!.size - 1
                        } else {
                            currentIndex--
                        }
                    }
                    playCurrentStream()
                    resetEpgViews()
                }
            }
            // Needs storage permission. While the stored recording status is "processing", a 3000
            // ms toast is shown instead of the recording dialog. The button is hidden in onCreate.
            R.id.exo_recording -> {
                if (AppUtils.checkStoragePermission(this)) {
                    val status = AppPreferences.prefs?.getString("recording_current_status", "")
                    if (status == "processing") {
                        CustomToast.makeCustomToast(this, getString(R.string.recording_running), 3000, 3).show()
                    } else {
                        currentStream?.let {
                            DialogHelper.showRecordingDialog(this, it)
                        }
                    }
                }
            }
            R.id.exo_rew -> seekByTenSeconds(true)
        }
    }

    override fun onCreate(bundle: Bundle?) {
        // The Android framework only accepts window features requested before content is added, so
        // this call comes before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(bundle)
        setContentView(R.layout.stream_player_ijk_activity)
        overridePendingTransition(R.anim.fade_out, R.anim.fade_in)
        AppFlags.adsEnabled = false

        // The handlers are created before any playback starts so that releasePlayer and the
        // show/hide helpers can use them right away.
        channelHandler = Handler(Looper.getMainLooper())
        hideControlsHandler = Handler(Looper.getMainLooper())
        timeHandler = Handler(Looper.getMainLooper())
        epgHandler = Handler(Looper.getMainLooper())
        zapHandler = Handler(Looper.getMainLooper())
        seekHandler = Handler(Looper.getMainLooper())
        retryHandler = Handler(Looper.getMainLooper())

        player = findViewById(R.id.video_view)
        seekBar = findViewById(R.id.vlcSeekbar)
        displayTextView = findViewById(R.id.txtDisplay)

        resetEpgViews()
        // The controller is attached and initPlayer is called with this activity as listener
        // before the first stream is opened.
        mediaController = PlayerMediaController(this, false)
        player?.setMediaController(mediaController)
        player?.let { it.initPlayer(this, it, seekBar, displayTextView, this) }

        lockedMessage = getString(R.string.channel_locked)
        noChannelMessage = getString(R.string.no_channel_found)

        try {
            // The native libraries are loaded once. A load failure is printed and the screen
            // continues without stopping.
            IjkMediaPlayer.loadLibrariesOnce(null)
            IjkMediaPlayer.native_profileBegin("libijkplayer.so")
        } catch (e: UnsatisfiedLinkError) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        findViewById<ImageView>(R.id.exo_next)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.exo_prev)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.exo_play)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.exo_pause)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_aspect_ratio)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_list)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.exo_subtitle)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.exo_info)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.vlc_exo_audio)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.exo_ffwd)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.exo_rew)?.setOnClickListener(this)
        findViewById<TextView>(R.id.exo_decoder_hw)?.setOnClickListener(this)
        findViewById<TextView>(R.id.exo_decoder_sw)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_settings)?.setOnClickListener(this)
        findViewById<TextView>(R.id.exo_recording)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_channel_menu)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_channel_menu)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.exo_epg)?.setOnClickListener(this)
        // This live layout hides the seek buttons, the seek bar time row and recording, and shows
        // the live progress row instead.
        findViewById<ImageView>(R.id.exo_rew)?.visibility = View.GONE
        findViewById<ImageView>(R.id.exo_ffwd)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_seekbar_time)?.visibility = View.GONE
        findViewById<TextView>(R.id.exo_recording)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_liveProgress)?.visibility = View.VISIBLE

        // The hardware decoder button shows when "decoder" is true or unset, or when preferences
        // are missing; the software button shows only for an explicit false.
        if (AppPreferences.prefs?.getBoolean("decoder", true) == true || AppPreferences.prefs == null) {
            findViewById<TextView>(R.id.exo_decoder_hw)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.exo_decoder_sw)?.visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.exo_decoder_hw)?.visibility = View.GONE
            findViewById<TextView>(R.id.exo_decoder_sw)?.visibility = View.VISIBLE
        }

        findViewById<TextView>(R.id.tvDateTime)?.text = AppUtils.getCurrentTimeString()

        try {
            // Reads the intent extras "type", "model" and "category_id".
            streamType = intent?.getStringExtra("type") ?: "live"
            currentStream = intent?.getParcelableExtra("model")
            val model = currentStream
            if (model != null) {
                category = CategoryModel()
                val cid = intent?.getStringExtra("category_id")
                // A category_id extra of "-3" is kept as the category; any other value is ignored
                // in favour of the model's own categoryId.
                if (cid != null && cid == "-3") category?.categoryId =
                    cid else category?.categoryId = currentStream?.categoryId
                streamList = ArrayList()
                streamList = StreamDatabaseHelper(this)
                    .queryStreams(category?.categoryId, streamType, "live")
                if (streamList!!.isEmpty()) {
                    streamList = ArrayList()
                    streamList!!.add(model)
                }
                // The stream plays only when the model reports itself playable; otherwise the
                // screen opens without playback.
                if (model.isPlayable()) {
                    selectAndPlay(model.streamId)
                }
            } else {
                // Without a model, the ads flag is set again and the first stream of the "all"
                // category query is played, if there is one.
                AppFlags.adsEnabled = true
                streamList = ArrayList()
                streamList = StreamDatabaseHelper(this).queryStreams("all", streamType,"live")
                if (!streamList!!.isEmpty()) {
                    selectAndPlay(streamList!![0].streamId)
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            // Any failure while reading the intent or the database closes the screen.
            finish()
        }
    }

    override fun onDestroy() {
        // zappingHandler is cleared here because releasePlayer leaves it alone; this stops a
        // pending ChannelZapTask from firing after destroy.
        zappingHandler.removeCallbacksAndMessages(null)
        releasePlayer()
        AppFlags.adsEnabled = true
        super.onDestroy()
    }

    /**
     * Key codes 19 and 166 act like the next button and 20 and 167 like the previous button,
     * through performClick, so the show-controls-first rule in onClick applies. 82 toggles the
     * channel menu. Handled keys return true so the default handling is skipped.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return when (keyCode) {
            19, 166 -> {
                findViewById<View>(R.id.exo_next)?.performClick(); true
            }
            20 -> {
                findViewById<View>(R.id.exo_prev)?.performClick(); true
            }
            167 -> {
                findViewById<View>(R.id.exo_prev)?.performClick(); true
            }
            // onKeyUp runs the same check for these codes. After the key-down has shown the
            // controls, the key-up finds them visible and does nothing more.
            23, 66 -> {
                if (findViewById<RelativeLayout>(R.id.controls)?.visibility == View.GONE) {
                    showControls()
                    updatePlayPauseFocus()
                }
                true
            }
            82 -> {
                showChannelMenu(); true
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // Auto-repeat events have a repeatCount above 0, so the start and pause branches below act
        // only on the first event of a press.
        val isFirstPress = (event.repeatCount == 0)
        when (keyCode) {
            // MENU already toggled the menu on key down; toggling again here closed it at once.
            82 -> return true
            // Starts playback only when it is not already running; the key is consumed either way.
            126 -> {
                if (isFirstPress && !player!!.isPlaying) {
                    showControls(); player?.start(); showPauseButton()
                    findViewById<ImageView>(R.id.exo_pause)?.requestFocus()
                }
                return true
            }
            86, 127 -> { // pause
                if (isFirstPress && player != null && player!!.isPlaying) {
                    showControls(); player?.pause(); showPlayButton()
                    findViewById<ImageView>(R.id.exo_play)?.requestFocus()
                }
                return true
            }
            23, 66 -> {
                if (findViewById<RelativeLayout>(R.id.controls)?.visibility == View.GONE) {
                    showControls()
                    updatePlayPauseFocus()
                }
                return true
            }
            // Acts as a toggle. A first press while stopped starts playback, and every other case,
            // including repeats while stopped, goes to pause.
            62, 79, 85 -> {
                if (isFirstPress && player != null && !player!!.isPlaying) {
                    showControls(); player?.start(); showPauseButton()
                    findViewById<ImageView>(R.id.exo_pause)?.requestFocus()
                    return true
                }
                showControls(); player?.pause(); showPlayButton()
                findViewById<ImageView>(R.id.exo_play)?.requestFocus()
                return true
            }
            // keyCode - 7 turns 7..16 into the digits 0..9; for example, 12 appends "5". Each
            // digit cancels the previous zap task and posts a new one 3000 ms later, so typing "1"
            // then "2" shows "12" and zaps once, 3 s after the last digit.
            7,8,9,10,11,12,13,14,15,16 -> {
                channelNumberInput.append(keyCode - 7)
                findViewById<LinearLayout>(R.id.ll_channel_zapping)?.visibility = View.VISIBLE
                zappingHandler.removeCallbacksAndMessages(null)
                findViewById<TextView>(R.id.tv_channel_zapping)?.text = channelNumberInput.toString()
                zappingHandler.postDelayed(ChannelZapTask(this), 3000)
                return true
            }
            // Shows the controls if hidden and restarts the 7-second hide timer on every press.
            21, 22 -> {
                if (findViewById<RelativeLayout>(R.id.controls)?.visibility == View.GONE) showControls()
                cancelControlsHide()
                scheduleControlsHide()
                return true
            }
        }
        // Unhandled keys fall through to the default handling.
        return super.onKeyUp(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        // Coming back shows the controls and clock, resumes the player and restores its
        // full-screen mode from fullScreen before restarting the hide timer.
        showControlsAndClock()
        player?.resumePlayback()
        if (player != null && player!!.infoTextView != null) player?.infoTextView?.visibility = View.VISIBLE
        player?.fullScreenMode = fullScreen
        cancelControlsHide()
        scheduleControlsHide()

        // Show the play button when playback is not running
        player?.let {
            it.resumePlayback()
            // Shows the play button if playback is still not running after resuming, so the
            // visible button matches the state.
            if (!it.isPlaying) {
                findViewById<ImageView>(R.id.exo_pause)?.visibility = View.GONE
                findViewById<ImageView>(R.id.exo_play)?.visibility = View.VISIBLE
            }
        }
        updatePlayPauseFocus()
    }

    override fun onStop() {
        // Only pauses; the player is released on channel change or in onDestroy.
        player?.pause()
        super.onStop()
    }
}
