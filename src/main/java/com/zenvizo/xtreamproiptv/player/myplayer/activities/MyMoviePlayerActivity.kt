/*
 * Plays movies, series episodes and catch-up streams in a full-screen IJK video view, and lets the
 * user step back and forth through the list the item came from. onCreate reads the intent's "type"
 * and items and fills either streamList (movies, playlists and series under the m3u login type,
 * loaded by category from StreamDatabaseHelper) or episodeList. selectAndPlay then finds the
 * starting index, and playSelectedItem resolves the URL and any saved position before
 * startPlayback hands them to playerView. Key, click and lifecycle callbacks all share
 * currentIndex, contentType and the controls layout, whose auto-hide countdown runs on
 * hideControlsHandler. Positions are written to RecentWatchDatabase by saveProgress when the
 * player is released; onComplete clears them and may offer the next item through
 * AutoPlayDialogFragment.
 */
package com.zenvizo.xtreamproiptv.player.myplayer.activities

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PersistableBundle
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentTransaction
import app.callbacks.CompletionListener
import app.ui.dialog.AppFlags
import app.ui.dialog.StreamLauncher
import app.cache.model.SeriesCategoryCache
import app.cache.model.VodCategoryCache
import app.ui.dialog.integerToLong
import app.data.AppPreferences
import app.data.RecentWatchDatabase
import app.data.StreamDatabaseHelper
import app.ui.category.AutoPlayDialogFragment
import app.player.callbacks.IntSelectionListener
import com.zenvizo.xtreamproiptv.player.myplayer.widget.media.PlayerMediaController
import com.zenvizo.xtreamproiptv.player.myplayer.widget.media.MediaPlayerHolder
import app.download.player.MovieRefreshTask
import app.download.player.MovieSeekTask
import app.callback.AppUtils
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.models.EpisodeSeasonModel
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import com.zenvizo.xtreamproiptv.player.myplayer.widget.media.IJKPlayerVOD
import tv.danmaku.ijk.media.player.IjkMediaPlayer

@Suppress("DEPRECATION")
class MyMoviePlayerActivity : AppCompatActivity(), View.OnClickListener,
    CompletionListener, AutoPlayDialogFragment.AutoPlayListener {
    /**
     * Items to step through for movies, playlists and m3u-login series, indexed by currentIndex;
     * onCreate never leaves it empty once a model was passed, because it falls back to a one-item
     * list.
     */
    var streamList: ArrayList<StreamDataModel>? = null
    /**
     * The stream passed in the intent, or the entry at currentIndex in streamList; for non-m3u
     * series it stays the series model, which saveProgress uses to record the last episode.
     */
    var currentStream: StreamDataModel? = null
    /**
     * Starts as the intent's "type"; onCreate rewrites the recent-watch types to "series" or
     * "movie", so later checks only compare against "series" and "timeshift".
     */
    var contentType: String = "movie"
    /**
     * Episodes of the series, used instead of streamList when contentType is "series" and the
     * login type is not m3u.
     */
    var episodeList: List<EpisodeSeasonModel>? = null
    var currentEpisode: EpisodeSeasonModel? = null
    /**
     * Position in whichever list is active; prev and next wrap it around both ends, and
     * findItemIndex falls back to 0.
     */
    var currentIndex: Int = 0
    var displayTextView: TextView? = null
    var controlsLayout: RelativeLayout? = null
    var seekBar: SeekBar? = null
    @JvmField var playerView: IJKPlayerVOD? = null
    private var mediaController: PlayerMediaController? = null
    /**
     * Copied into playerView by every startPlayback and by onResume.
     */
    var playWhenReady = true
    /**
     * True until playSelectedItem starts an item and again after onComplete; while it is true
     * saveProgress writes nothing, so a finished item's cleared position is not written back when
     * the player is released.
     */
    var playbackComplete = true
    /**
     * False between onPause and onPostResume, so the auto-play dialog is never committed through a
     * fragment transaction while the activity is in the background.
     */
    var isVisibleToUser = true

    /**
     * All seven handlers run on the main looper and are created in onCreate; releasePlayer(true)
     * clears every one of them, while prev and next clear only pauseHandler.
     */
    var pauseHandler: Handler? = null
    var hideControlsHandler: Handler? = null
    var timeHandler: Handler? = null
    var progressHandler: Handler? = null
    var overlayHandler: Handler? = null
    var liveHandler: Handler? = null

    /**
     * Pending seek offset in milliseconds, built up by repeated presses and shown in the seek
     * overlay; MovieSeekTask runs one second after the last press.
     */
    @JvmField var seekOffset: Int = 0
    @JvmField var seekOverlayHandler: Handler? = null

    /**
     * Does not cancel an earlier countdown, so callers pair it with cancelHideControls to restart
     * the seven second timer instead of stacking a second one.
     */
    fun scheduleHideControls() {
        hideControlsHandler?.postDelayed(MovieRefreshTask(this), 7000)
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        // Intentionally left empty
    }

    /**
     * Shows the auto-play dialog with the next entry's name as its "title" argument; the
     * transaction goes on the back stack so BACK dismisses the dialog first, and any exception
     * thrown while showing it is printed and ignored.
     */
    fun showNextEpisodePopup() {
        val titleText = getNextEpisodeTitle()
        try {
            if (isVisibleToUser) {
                val ft: FragmentTransaction = supportFragmentManager.beginTransaction()
                ft.addToBackStack(null)
                val dialog = AutoPlayDialogFragment()
                val args = Bundle()
                args.putString("title", titleText)
                dialog.arguments = args
                dialog.show(ft, "dialog")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reuses the exo_next click path in onClick, so accepting auto-play saves, wraps the index and
     * plays exactly like a manual next press.
     */
    override fun onPlayClicked() {
        findViewById<AppCompatImageView>(R.id.exo_next)?.performClick()
    }

    /**
     * isPaused is set first so no later completion offers the dialog again; onBackPressed alone
     * would only hide the controls if they are visible, so finish closes the activity in every
     * case.
     */
    override fun onCancelClicked() {
        AppFlags.isPaused = true
        onBackPressed()
        finish()
    }

    companion object {
        const val NO_OFFSET = 0
    }

    /**
     * Small steps are 1000 ms (rew/ffwd buttons and media keys), big steps 200_000 ms (DPAD
     * left/right while the controls are hidden); earlier callbacks are removed so the one-second
     * overlay task counts from the last press.
     */
    fun seekRelative(negative: Boolean, big: Boolean) {
        seekOverlayHandler?.removeCallbacksAndMessages(null)
        val step = if (big) 200_000 else 1000
        if (negative) seekOffset -= step else seekOffset += step
        // Integer division trims to whole seconds: two big right steps give 400000 and "+400s",
        // then one rew tap gives 399000 and "+399s"; a negative offset such as -1000 already
        // carries its sign and shows "-1s", and zero shows "0s".
        val label: String = if (seekOffset > 0) {
            "+" + (seekOffset / 1000) + "s"
        } else {
            (seekOffset / 1000).toString() + "s"
        }
        val seekOverlay = findViewById<TextView?>(R.id.tv_seek_overlay)
        seekOverlay?.text = label
        val seekOverlayBar = findViewById<LinearLayout?>(R.id.ll_seek_overlay)
        seekOverlayBar?.visibility = View.VISIBLE

        seekOverlayHandler?.postDelayed(MovieSeekTask(this), 1000)
    }

    /**
     * Stores the watched position of the current movie or episode.
     * Nothing is written after playback completed or for positions up to 100 ms.
     */
    fun saveProgress(positionMs: Long) {
        // After onComplete the saved entry has just been removed or reset, and this guard keeps
        // releasePlayer from storing the end position again.
        if (playbackComplete) return
        // Positions of 100 ms or less are treated as not started, so a stream that never really
        // played leaves no entry behind.
        if (positionMs <= 100) return

        val s = currentStream
        if (s != null) {
            // A missing preference counts as the "xtream code api" login type, the same default
            // every other branch uses.
            val loginType = AppPreferences.preferences?.getString("login_type", "xtream code api")
                ?: "xtream code api"
            // Movies and every m3u item, including m3u series, are stored as "movie" rows keyed by
            // streamId: an existing row only gets its time updated, otherwise the stream is
            // inserted with watchTime as a string; the early returns skip the episode branch
            // below.
            if (s.streamType == "movie" || loginType == "xtream code m3u") {
                AppFlags.appReady = true
                VodCategoryCache.categories = null
                if (RecentWatchDatabase(this).existsStreamWatch(currentStream?.streamId, "movie")) {
                    RecentWatchDatabase(this).updateStreamWatchtime(currentStream?.streamId, positionMs)
                    return
                }
                currentStream?.watchTime = positionMs.toString()
                currentStream?.let { RecentWatchDatabase(this).insertStream(it, "movie") }
                return
            }
        }
        // Anything else is treated as an episode; with no current episode nothing is written.
        val episode = currentEpisode ?: return
        // The episode row is updated in place when it exists; otherwise the episode is inserted
        // carrying the position.
        if (RecentWatchDatabase(this).existsEpisodeWatch(episode.id)) {
            RecentWatchDatabase(this).updateEpisodeWatchtime(episode.id, positionMs)
        } else {
            episode.watchTime = positionMs
            RecentWatchDatabase(this).insertEpisode(episode)
        }
        // The series row also remembers which episode and season were watched last (0 when
        // unknown), keyed by seriesId under the "series" type, and the cached series categories
        // are cleared.
        val m = currentStream
        if (m != null) {
            m.lastEpisodeId = episode.id ?: 0
            m.lastSeasonNumber = episode.seasonNumber ?: 0
            SeriesCategoryCache.categories = null
            if (RecentWatchDatabase.getInstance().existsStreamWatch(m.seriesId, "series")) {
                RecentWatchDatabase.getInstance().updateSeriesEpisode(
                    episode.id ?: 0,
                    episode.seasonNumber ?: 0,
                    m.seriesId
                )
            } else {
                RecentWatchDatabase.getInstance().insertStream(m, "series")
            }
        }
    }

    /**
     * Picks the entry at currentIndex from the active list, sets the title and resolves its URL;
     * if a saved position exists, the resumeEnable preference decides between asking through
     * showResumeDialog and resuming directly, otherwise playback starts at 0. Exceptions, such as
     * an index out of range, are printed and swallowed.
     */
    fun playSelectedItem() {
        try {
            // Cleared before anything else so that saveProgress stores positions for the item
            // about to start.
            playbackComplete = false

            if (contentType == "series") {
                val s =
                    AppPreferences.preferences?.getString("login_type", "xtream code api")
                if (s == "xtream code m3u") {
                    if (streamList != null && streamList!!.isNotEmpty()) {
                        currentStream = streamList!![currentIndex]
                        currentStream?.let { model ->
                            setTitle(model.name)
                            // For m3u series the streamId itself is the playable URL, and saved
                            // positions are looked up under the "movie" type, matching what
                            // saveProgress writes.
                            val url = model.streamId ?: ""
                            val dataBase = RecentWatchDatabase(this)
                            if (dataBase.existsStreamWatch(model.streamId, "movie")) {
                                val lastWatch =
                                    RecentWatchDatabase(this).getStreamWatchtime(currentStream?.streamId)
                                // Nothing starts when isPlayable is false.
                                if (model.isPlayable()) {
                                    val resumeEnable =
                                        AppPreferences.preferences?.getBoolean("resumeEnable", false)
                                            ?: false
                                    if (resumeEnable) {
                                        showResumeDialog(model.name, lastWatch, url)
                                    } else {
                                        startPlayback(url, lastWatch)
                                    }
                                }
                            } else {
                                if (model.isPlayable()) startPlayback(url, 0)
                            }
                        }
                    }
                } else {
                    if (episodeList != null && episodeList!!.isNotEmpty()) {
                        currentEpisode = episodeList!![currentIndex]
                        currentEpisode?.let { model ->
                            setTitle(model.title)
                            // Episode URLs come from StreamLauncher.getSeriesUrl, and episode
                            // positions are kept separately from stream rows.
                            val url = StreamLauncher.getSeriesUrl(currentEpisode)
                            if (RecentWatchDatabase(this).existsEpisodeWatch(currentEpisode?.id)) {
                                val lastWatch =
                                    RecentWatchDatabase(this).getEpisodeWatchtime(currentEpisode?.id)
                                val resumeEnable =
                                    AppPreferences.preferences?.getBoolean("resumeEnable", false)
                                        ?: false
                                if (resumeEnable) {
                                    showResumeDialog(model.title, lastWatch, url)
                                } else {
                                    startPlayback(url, lastWatch)
                                }
                            } else {
                                startPlayback(url, 0)
                            }
                        }
                    }
                }
            } else {
                if (streamList != null && streamList!!.isNotEmpty()) {
                    currentStream = streamList!![currentIndex]
                    currentStream?.let { model ->
                        setTitle(model.name)
                        // Movie and playlist URLs come from StreamLauncher.getMovieUrl, while the
                        // saved-position lookup uses the model's own streamType.
                        val url = StreamLauncher.getMovieUrl(currentStream)

                        if (RecentWatchDatabase(this).existsStreamWatch(model.streamId, model.streamType)) {
                            val lastWatch =
                                RecentWatchDatabase(this).getStreamWatchtime(model.streamId)
                            if (model.isPlayable()) {
                                val resumeEnable =
                                    AppPreferences.preferences?.getBoolean("resumeEnable", false)
                                        ?: false
                                if (resumeEnable) {
                                    showResumeDialog(model.name, lastWatch, url)
                                } else {
                                    startPlayback(url, lastWatch)
                                }
                            }
                        } else {
                            startPlayback(url, 0)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Moves currentIndex to the entry matching itemId and plays it; when the active list is null
     * or empty, the player leaves instead.
     */
    fun selectAndPlay(itemId: String?) {
        if (contentType == "series") {
            val s =
                AppPreferences.preferences?.getString("login_type", "xtream code api")
            if (s == "xtream code m3u") {
                if (streamList != null && streamList!!.isNotEmpty()) {
                    currentIndex = findItemIndex(itemId)
                    playSelectedItem()
                } else {
                    // Controls are hidden first because onBackPressed only hides visible controls
                    // and returns without leaving.
                    hideControls()
                    onBackPressed()
                }
            } else {
                if (episodeList != null && episodeList!!.isNotEmpty()) {
                    currentIndex = findItemIndex(itemId)
                    playSelectedItem()
                } else {
                    hideControls()
                    onBackPressed()
                }
            }
        } else {
            if (streamList != null && streamList!!.isNotEmpty()) {
                currentIndex = findItemIndex(itemId)
                playSelectedItem()
            } else {
                hideControls()
                onBackPressed()
            }
        }
    }

    /**
     * Returns the name of the entry after currentIndex in the active list, wrapping to the first
     * at the end: with three items and currentIndex 2 it returns item 0's name. The result is an
     * empty string for an empty list or a null name.
     */
    fun getNextEpisodeTitle(): String {
        var nextEpisode = ""
        if (contentType == "series") {
            val s =
                AppPreferences.preferences?.getString("login_type", "xtream code api")
            if (s == "xtream code m3u") {
                if (streamList != null && streamList!!.isNotEmpty()) {
                    if (currentIndex == streamList!!.size - 1) {
                        nextEpisode = streamList!![0].name ?: ""
                    } else {
                        nextEpisode = streamList!![currentIndex + 1].name ?: ""
                    }
                }
            } else {
                if (episodeList != null && episodeList!!.isNotEmpty()) {
                    nextEpisode = if (currentIndex == episodeList!!.size - 1) {
                        episodeList!![0].title ?: ""
                    } else {
                        episodeList!![currentIndex + 1].title ?: ""
                    }
                }
            }
        } else {
            if (streamList != null && streamList!!.isNotEmpty()) {
                nextEpisode = if (currentIndex == streamList!!.size - 1) {
                    streamList!![0].name ?: ""
                } else {
                    streamList!![currentIndex + 1].name ?: ""
                }
            }
        }
        return nextEpisode
    }

    /**
     * Linear search of the active list; episodes are matched by id.toString() because itemId is a
     * string. An unknown id returns 0, so playback starts from the first entry, and the list must
     * be non-null because it is dereferenced with !!.
     */
    fun findItemIndex(itemId: String?): Int {
        if (contentType == "series") {
            val s =
                AppPreferences.preferences?.getString("login_type", "xtream code api")
            if (s == "xtream code m3u") {
                for (i in streamList!!.indices) {
                    if (streamList!![i].streamId == itemId) {
                        return i
                    }
                }
            } else {
                for (i in episodeList!!.indices) {
                    if (episodeList!![i].id.toString() == itemId) {
                        return i
                    }
                }
            }
        } else {
            for (i in streamList!!.indices) {
                if (streamList!![i].streamId == itemId) {
                    return i
                }
            }
        }
        return 0
    }

    /**
     * Restarts playerView on a new URL and does nothing when there is no view; the start position
     * goes in through setProgress(position > 0) and setCurrentPositionSeekbar while
     * seekWhenPrepared is zeroed, and it is narrowed to Int, so values above Int.MAX_VALUE
     * milliseconds wrap.
     */
    fun startPlayback(url: String, position: Long) {
        playerView?.let {
            it.setProgress(position > 0)
            it.setCurrentPositionSeekbar(position.toInt())
            // Cancel any retry handler left from a previous error.
            it.retryHandler?.removeCallbacksAndMessages(null)
            val uri = Uri.parse(url)
            it.videoUri = uri
            it.seekWhenPrepared = 0
            it.playWhenReady = playWhenReady
            // Every stream started here is marked "movie", including episodes and catch-up
            // programmes.
            it.streamType = "movie"
            // The previous stream is stopped before openVideo, and retryCount is reset afterwards
            // so the new stream starts with a fresh retry count.
            it.stopPlayback()
            it.openVideo()
            it.requestLayout()
            it.invalidate()
            it.retryCount = 0
            it.start()
        }
    }

    /**
     * Only one of the play and pause buttons is visible at a time; showControls relies on that to
     * pick which one gets focus.
     */
    fun showPlayButton() {
        this.findViewById<AppCompatImageView>(R.id.exo_pause)?.visibility = View.GONE
        this.findViewById<AppCompatImageView>(R.id.exo_play)?.visibility = View.VISIBLE
    }

    fun showPauseButton() {
        this.findViewById<AppCompatImageView>(R.id.exo_play)?.visibility = View.GONE
        this.findViewById<AppCompatImageView>(R.id.exo_pause)?.visibility = View.VISIBLE
    }

    /**
     * callRemove is true from onDestroy and onBackPressed, which clear all seven handlers; prev
     * and next pass false and clear only pauseHandler themselves. The position is saved first,
     * then the engine is either stopped, released and removed from MediaPlayerHolder, or, with
     * backgroundPlayEnabled, handed to MediaPlayerHolder still running.
     */
    fun releasePlayer(callRemove: Boolean) {
        if (callRemove) {
            pauseHandler?.removeCallbacksAndMessages(null)
            hideControlsHandler?.removeCallbacksAndMessages(null)
            timeHandler?.removeCallbacksAndMessages(null)
            progressHandler?.removeCallbacksAndMessages(null)
            overlayHandler?.removeCallbacksAndMessages(null)
            seekOverlayHandler?.removeCallbacksAndMessages(null)
            liveHandler?.removeCallbacksAndMessages(null)
        }
        try {
            playerView?.let {
                if (!playbackComplete) {
                    saveProgress(integerToLong(it.currentPosition))
                }
                if (!it.backgroundPlayEnabled) {
                    it.stopPlayback()
                    it.release(true)
                    MediaPlayerHolder.setMediaPlayer(null)
                } else {
                    MediaPlayerHolder.setMediaPlayer(it.mediaPlayer)
                }
                // Closes the native profiling session opened by native_profileBegin in onCreate.
                IjkMediaPlayer.native_profileEnd()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Restarts the seven second auto-hide countdown from now and shows the controls.
     */
    fun showControlsAndResetTimer() {
        cancelHideControls()
        showControls()
        scheduleHideControls()
    }

    /**
     * Asks whether to start over (1), resume (2) or leave the player (3).
     */
    fun showResumeDialog(title: String?, position: Long, url: String) {
        AppUtils.showResumeDialog(this, title, object : IntSelectionListener {
            override fun onIndexSelected(index: Int) {
                when (index) {
                    1 -> startPlayback(url, 0)
                    2 -> startPlayback(url, position)
                    // Option 3 hides the controls before going back so that onBackPressed leaves
                    // the player instead of only hiding them.
                    3 -> { hideControls(); onBackPressed() }
                }
            }
        })
    }

    /**
     * Focus goes to whichever of pause or play is visible so a remote's centre key acts on it, and
     * the date and time text is refreshed each time the controls appear.
     */
    fun showControls() {
        controlsLayout?.visibility = View.VISIBLE
        val pauseButton = findViewById<ImageView?>(R.id.exo_pause)
        if (pauseButton != null && pauseButton.visibility == View.VISIBLE) {
            pauseButton.isFocusable = true
            pauseButton.requestFocus()
        } else {
            findViewById<ImageView?>(R.id.exo_play)?.apply {
                isFocusable = true; requestFocus()
            }
        }
        findViewById<TextView?>(R.id.tvDateTime)?.text = AppUtils.getCurrentDateTime()
    }

    fun hideControls() {
        controlsLayout?.visibility = View.GONE
    }

    /** Cancel the auto-hide countdown */
    fun cancelHideControls() {
        // Removes every pending message on the handler, which drops any queued MovieRefreshTask.
        hideControlsHandler?.removeCallbacksAndMessages(null)
    }

    /** Save current seek position for decoder toggle */
    fun saveSeekTime() {
        // Stores the position under "seekTime" only when there is a player view; nothing else is
        // written here.
        if (playerView != null) {
            val seekTime = integerToLong(playerView?.currentPosition)
            AppPreferences.editor?.putLong("seekTime", seekTime)
            AppPreferences.editor?.apply()
        }
    }

    /**
     * Handled keys return true so they do not also reach the default handling; any other key goes
     * to super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                onBackPressed()
            }
            // Centre or Enter only reveals hidden controls and focuses pause while playing or play
            // while stopped; with controls already visible the key is consumed without further
            // action.
            KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                if (controlsLayout?.visibility == View.GONE) {
                    showControlsAndResetTimer()
                    if (playerView != null && playerView!!.isPlaying) {
                        findViewById<ImageView?>(R.id.exo_pause)?.requestFocus()
                    } else {
                        findViewById<ImageView?>(R.id.exo_play)?.requestFocus()
                    }
                }
            }
            // Up, down and the channel keys toggle the controls, restarting the hide countdown
            // when they appear.
            KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_CHANNEL_UP,
            KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_CHANNEL_DOWN -> {
                if (controlsLayout?.visibility != View.GONE) {
                    hideControls()
                } else {
                    showControlsAndResetTimer()
                }
            }
            // The media seek keys click the on-screen buttons, so they take the same one-second
            // step as a tap.
            KeyEvent.KEYCODE_MEDIA_FAST_FORWARD, KeyEvent.KEYCODE_MEDIA_STEP_FORWARD -> {
                findViewById<ImageView?>(R.id.exo_ffwd)?.performClick()
            }
            KeyEvent.KEYCODE_MEDIA_REWIND, KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD -> {
                findViewById<ImageView?>(R.id.exo_rew)?.performClick()
            }
            else -> return super.onKeyDown(keyCode, event)
        }
        return true
    }

    /**
     * isDown is true only for a first, non-repeated event; left and right move within visible
     * controls and just restart the hide countdown, but with the controls hidden they seek 200
     * seconds.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        val isDown = event.repeatCount == 0
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                if (controlsLayout?.visibility != View.GONE) {
                    cancelHideControls()
                    scheduleHideControls()
                } else {
                    seekRelative(true, true)
                }
            }
            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                if (controlsLayout?.visibility != View.GONE) {
                    cancelHideControls()
                    scheduleHideControls()
                } else {
                    seekRelative(false, true)
                }
            }
            // Play/pause starts playback only when stopped and not repeating; every other case
            // pauses and shows the play button.
            KeyEvent.KEYCODE_SPACE, KeyEvent.KEYCODE_HEADSETHOOK,
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> {
                if (isDown && !playerView!!.isPlaying) {
                    playerView?.start()
                    showPauseButton()
                    findViewById<ImageView?>(R.id.exo_pause)?.requestFocus()
                    showControlsAndResetTimer()
                } else {
                    playerView?.pause()
                    showPlayButton()
                    findViewById<ImageView?>(R.id.exo_play)?.requestFocus()
                    showControlsAndResetTimer()
                }
            }
            // Stop and pause only act when something is playing, so they never start playback.
            KeyEvent.KEYCODE_MEDIA_STOP, KeyEvent.KEYCODE_MEDIA_PAUSE -> {
                if (isDown && playerView != null && playerView!!.isPlaying) {
                    playerView?.pause()
                    showPlayButton()
                    showControlsAndResetTimer()
                    findViewById<ImageView?>(R.id.exo_play)?.requestFocus()
                }
            }
            KeyEvent.KEYCODE_MEDIA_PLAY -> {
                if (isDown && !playerView!!.isPlaying) {
                    playerView?.start()
                    showPauseButton()
                    showControlsAndResetTimer()
                    findViewById<ImageView?>(R.id.exo_pause)?.requestFocus()
                }
            }
            // The seek ran on key down already; clicking again here seeked twice per press.
            KeyEvent.KEYCODE_MEDIA_FAST_FORWARD, KeyEvent.KEYCODE_MEDIA_STEP_FORWARD,
            KeyEvent.KEYCODE_MEDIA_REWIND, KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD -> {}
            else -> return super.onKeyUp(keyCode, event)
        }
        return true
    }

    /**
     * Every button restarts or cancels the auto-hide countdown except info and the decoder
     * toggles.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.exo_play -> {
                showControlsAndResetTimer()
                playerView?.start()
                showPauseButton()
                findViewById<ImageView?>(R.id.exo_pause)?.requestFocus()
            }

            R.id.exo_pause -> {
                showControlsAndResetTimer()
                playerView?.pause()
                showPlayButton()
                findViewById<ImageView?>(R.id.exo_play)?.requestFocus()
            }

            // releasePlayer(false) saves the current position before the index moves, and 0 wraps
            // to the last entry: with five entries, index 0 becomes 4.
            R.id.exo_prev -> {
                cancelHideControls(); scheduleHideControls()
                findViewById<ImageView?>(R.id.exo_prev)?.requestFocus()
                releasePlayer(callRemove = false)
                pauseHandler?.removeCallbacksAndMessages(null)
                if (contentType == "series") {
                    val type = AppPreferences.preferences?.getString("login_type", "xtream code api") ?: "xtream code api"
                    if (type == "xtream code m3u") {
                        if (currentIndex == 0) currentIndex = streamList!!.size - 1 else currentIndex--
                    } else {
                        if (currentIndex == 0) currentIndex = episodeList!!.size - 1 else currentIndex--
                    }
                } else {
                    if (currentIndex == 0) currentIndex = streamList!!.size - 1 else currentIndex--
                }
                playSelectedItem()
            }

            // The last entry wraps to 0, so with five entries index 4 becomes 0; an empty list
            // leaves the index as it is before playSelectedItem runs.
            R.id.exo_next -> {
                cancelHideControls(); scheduleHideControls()
                findViewById<ImageView?>(R.id.exo_next)?.requestFocus()
                releasePlayer(callRemove = false)
                pauseHandler?.removeCallbacksAndMessages(null)
                if (contentType == "series") {
                    val type = AppPreferences.preferences?.getString("login_type", "xtream code api") ?: "xtream code api"
                    if (type == "xtream code m3u") {
                        if (streamList != null && streamList!!.isNotEmpty()) {
                            if (currentIndex == streamList!!.size - 1) currentIndex = 0 else currentIndex++
                        }
                    } else {
                        if (episodeList != null && episodeList!!.isNotEmpty()) {
                            if (currentIndex == episodeList!!.size - 1) currentIndex = 0 else currentIndex++
                        }
                    }
                } else {
                    if (streamList != null && streamList!!.isNotEmpty()) {
                        if (currentIndex == streamList!!.size - 1) currentIndex = 0 else currentIndex++
                    }
                }
                playSelectedItem()
            }

            R.id.exo_rew -> {
                cancelHideControls(); scheduleHideControls(); seekRelative(true, false)
            }

            R.id.exo_ffwd -> {
                cancelHideControls(); scheduleHideControls(); seekRelative(false, false)
            }

            R.id.btn_settings -> {
                cancelHideControls(); scheduleHideControls()
                playerView?.let { AppUtils.showSettingsDialog(this, it) }
            }

            R.id.btn_aspect_ratio -> {
                cancelHideControls(); scheduleHideControls()
                // Returns from onClick when there is no player view.
                playerView ?: return
                playerView?.toggleAspectRatio()
            }

            R.id.exo_info -> {
                playerView ?: return
                playerView?.showMediaInfo()
            }

            // The hw button is visible while the "decoder" preference is true (see onCreate);
            // clicking it switches the preference to false and the button to sw, saves seekTime,
            // then reopens and restarts the current video.
            R.id.exo_decoder_hw -> {
                findViewById<TextView?>(R.id.exo_decoder_sw)?.visibility = View.VISIBLE
                findViewById<TextView?>(R.id.exo_decoder_hw)?.visibility = View.GONE
                if (playerView != null) {
                    findViewById<TextView?>(R.id.exo_decoder_sw)?.requestFocus()
                    saveSeekTime()                  // capture position at the moment they click
                    AppPreferences.editor?.putBoolean("decoder", false)
                    AppPreferences.editor?.apply()
                    playerView?.openVideo()
                    playerView?.start()
                }
            }

            // Mirror of the hw case: the preference goes back to true and the hw button returns.
            R.id.exo_decoder_sw -> {
                findViewById<TextView?>(R.id.exo_decoder_hw)?.visibility = View.VISIBLE
                findViewById<TextView?>(R.id.exo_decoder_sw)?.visibility = View.GONE

                if (playerView != null) {
                    findViewById<TextView?>(R.id.exo_decoder_hw)?.requestFocus()
                    saveSeekTime()

                    AppPreferences.editor?.putBoolean("decoder", true)
                    AppPreferences.editor?.apply()

                    playerView?.openVideo()
                    playerView?.start()
                }
            }
        }
    }

    /** The window has no title bar: the title set with setTitle shows in the controls. */
    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        findViewById<TextView?>(R.id.exo_title)?.text = title
    }

    /**
     * Marks the activity hidden so showNextEpisodePopup will not commit a fragment transaction
     * while it is paused.
     */
    override fun onPause() {
        super.onPause()
        isVisibleToUser = false
    }

    override fun onPostResume() {
        super.onPostResume()
        isVisibleToUser = true
    }

    /**
     * isPaused is set before the release so a completion arriving during teardown offers no
     * auto-play dialog.
     */
    override fun onDestroy() {
        AppFlags.isPaused = true
        releasePlayer(true)
        super.onDestroy()
    }

    /**
     * requestWindowFeature must run before setContentView. Handlers are created before the player
     * is set up, the native IJK libraries are loaded once with load failures only printed, and
     * then the intent's "type" decides which list is built and what plays first.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.stream_player_ijk_activity)
        AppFlags.isPaused = false

        overridePendingTransition(R.anim.fade_out, R.anim.fade_in)
        // ========================================
        // INITIALIZE ALL HANDLERS
        // ========================================
        pauseHandler = Handler(Looper.getMainLooper())
        hideControlsHandler = Handler(Looper.getMainLooper())
        timeHandler = Handler(Looper.getMainLooper())
        progressHandler = Handler(Looper.getMainLooper())
        overlayHandler = Handler(Looper.getMainLooper())
        seekOverlayHandler = Handler(Looper.getMainLooper())
        liveHandler = Handler(Looper.getMainLooper())

        playerView = findViewById(R.id.video_view)
        seekBar = findViewById(R.id.vlcSeekbar)
        displayTextView = findViewById(R.id.txtDisplay)
        controlsLayout = findViewById(R.id.controls)

        mediaController = PlayerMediaController(this, false).also {
            playerView?.setMediaController(it)
        }
        playerView?.let { it.setupPlayer(this, it, seekBar, displayTextView, this) }
        try {
            IjkMediaPlayer.loadLibrariesOnce(null)
            IjkMediaPlayer.native_profileBegin("libijkplayer.so")
        } catch (e: UnsatisfiedLinkError) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // ========================================
        // BUTTON CLICK LISTENERS (Implements View.OnClickListener)
        // ========================================
        findViewById<ImageView?>(R.id.exo_next)?.setOnClickListener(this)
        findViewById<ImageView?>(R.id.exo_prev)?.setOnClickListener(this)
        findViewById<ImageView?>(R.id.exo_play)?.setOnClickListener(this)
        findViewById<ImageView?>(R.id.exo_pause)?.setOnClickListener(this)
        findViewById<ImageView?>(R.id.btn_aspect_ratio)?.setOnClickListener(this)
        findViewById<ImageView?>(R.id.btn_list)?.setOnClickListener(this)
        findViewById<ImageView?>(R.id.exo_subtitle)?.setOnClickListener(this)
        findViewById<ImageView?>(R.id.exo_info)?.setOnClickListener(this)
        findViewById<ImageView?>(R.id.vlc_exo_audio)?.setOnClickListener(this)
        findViewById<ImageView?>(R.id.exo_ffwd)?.setOnClickListener(this)
        findViewById<ImageView?>(R.id.exo_rew)?.setOnClickListener(this)
        findViewById<TextView?>(R.id.exo_decoder_hw)?.setOnClickListener(this)
        findViewById<TextView?>(R.id.exo_decoder_sw)?.setOnClickListener(this)
        findViewById<ImageView?>(R.id.btn_settings)?.setOnClickListener(this)

        findViewById<LinearLayout?>(R.id.ll_seekbar_time)?.visibility = View.VISIBLE
        findViewById<ImageView?>(R.id.btn_channel_menu)?.visibility = View.GONE
        findViewById<LinearLayout?>(R.id.ll_liveProgress)?.visibility = View.GONE

        // A missing "decoder" preference counts as true, which shows the hw button; the two
        // decoder buttons are looked up with !!, so the layout must contain both.
        if (AppPreferences.preferences?.getBoolean("decoder", true) ?: true) {
            findViewById<TextView?>(R.id.exo_decoder_hw)!!.visibility = View.VISIBLE
            findViewById<TextView?>(R.id.exo_decoder_sw)!!.visibility = View.GONE
        } else {
            findViewById<TextView?>(R.id.exo_decoder_hw)!!.visibility = View.GONE
            findViewById<TextView?>(R.id.exo_decoder_sw)!!.visibility = View.VISIBLE
        }
        (findViewById<TextView?>(R.id.tvDateTime))?.text = AppUtils.getCurrentDateTime()

        // ========================================
        // LOAD STREAM DATA
        // ========================================
        contentType = intent?.getStringExtra("type") ?: "movie"

        when (contentType) {
            "recent_watch_series", "series" -> {
                val s =
                    AppPreferences.preferences?.getString("login_type", "xtream code api")

                // m3u series need a "model" extra; its category is queried for the list, a lone
                // model becomes a one-item list, and contentType is normalised to "series" before
                // playback so the recent-watch variant behaves the same.
                if (s == "xtream code m3u") {
                    currentStream = intent.getParcelableExtra("model")
                    if (currentStream == null) {
                        hideControls(); onBackPressed()
                    } else {
                        streamList = ArrayList()
                        streamList = StreamDatabaseHelper(this).queryStreams(
                            currentStream!!.categoryId,
                            contentType,
                            currentStream?.streamType
                        )
                        if (streamList!!.isEmpty()) {
                            streamList = ArrayList()
                            (streamList as ArrayList<StreamDataModel>).add(currentStream!!)
                        }
                        contentType = "series"
                        currentStream?.let {
                            com.zenvizo.xtreamproiptv.player.PlayingContent.getInstance().type = it.streamType
                            if (it.isPlayable()) selectAndPlay(it.streamId)
                        }
                    }
                } else {
                    // Non-m3u series need both an episode list and a starting episode; without a
                    // starting episode the player goes back.
                    currentEpisode = intent.getParcelableExtra("episode_model")
                    currentStream =
                        intent.getParcelableExtra<StreamDataModel?>("model")
                    episodeList = intent.getParcelableArrayListExtra<EpisodeSeasonModel>("episode_list")

                    if (episodeList == null || episodeList!!.isEmpty()) {
                        hideControls(); onBackPressed()
                    }
                    contentType = "series"
                    if (currentEpisode != null) {
                        selectAndPlay(currentEpisode!!.id.toString())
                    } else {
                        hideControls(); onBackPressed()
                    }
                }
            }
            "timeshift" -> {
                val timeshiftUrl: String? = intent?.getStringExtra("url")
                val title: String? = intent.getStringExtra("title")
                setTitle(title ?: "")

                findViewById<ImageView?>(R.id.exo_next)?.visibility = View.GONE
                findViewById<ImageView?>(R.id.exo_prev)?.visibility = View.GONE
                findViewById<ImageView?>(R.id.exo_rew)?.visibility = View.VISIBLE
                findViewById<ImageView?>(R.id.exo_ffwd)?.visibility = View.VISIBLE
                if (!timeshiftUrl.isNullOrEmpty()) {
                    startPlayback(timeshiftUrl, 0)
                }
            }
            else -> {
                currentStream = intent.getParcelableExtra<StreamDataModel?>("model")
                if (currentStream == null) {
                    hideControls(); onBackPressed(); finish(); return
                }
                streamList = ArrayList()
                // A "-3" category id is kept exactly as passed; otherwise playlists use
                // playlistCategoryId, or "-1" when it is null, and other types use the stream's
                // own categoryId.
                var categoryId: String? = intent?.getStringExtra("category_id")
                if (categoryId != "-3") {
                    categoryId = if (contentType == "playlist") {
                        currentStream?.playlistCategoryId ?: "-1"
                    } else {
                        currentStream?.categoryId
                    }
                }
                // Recent-watch movies are queried and handled as plain movies from here on.
                if (contentType == "recent_watch_series" || contentType == "recent_watch_movie") {
                    contentType = "movie"
                }
                streamList =
                    StreamDatabaseHelper(this).queryStreams(categoryId, contentType, currentStream?.streamType)
                // An empty query result falls back to a list containing only the passed stream, so
                // prev and next replay it.
                if (streamList!!.isEmpty()) {
                    streamList = ArrayList()
                    (streamList as ArrayList<StreamDataModel>).add(currentStream!!)
                }
                currentStream?.let {
                    if (it.isPlayable()) selectAndPlay(it.streamId)
                }
            }
        }
    }

    /**
     * isPaused is cleared so a later completion can offer auto-play; the controls are shown with a
     * fresh hide countdown, and the play and pause buttons are matched to whether the engine is
     * playing.
     */
    override fun onResume() {
        super.onResume()
        AppFlags.isPaused = false
        showControls()
        playerView?.resumePlayback()
        if (playerView != null && playerView!!.statusTextView != null) {
            playerView?.statusTextView?.visibility = View.VISIBLE
        }

        playerView?.playWhenReady = playWhenReady
        cancelHideControls()
        scheduleHideControls()

        if (playerView != null) {
            // Sync play/pause button UI to the engine's current state (e.g. After returning from background)
            playerView?.resumePlayback()
            if (!playerView!!.isPlaying) {
                findViewById<ImageView?>(R.id.exo_pause)?.visibility = View.GONE
                findViewById<ImageView?>(R.id.exo_play)?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Pausing before super.onStop keeps the video from continuing while the activity is not
     * visible.
     */
    override fun onStop() {
        playerView?.pause()
        super.onStop()
    }

    /**
     * Marks playback complete so no end position is saved, removes the saved movie row (m3u series
     * included) or sets the episode's time to 0, then offers the next item when the auto_play
     * preference (default true) is on and the activity is still active and not paused.
     */
    override fun onComplete() {
        playbackComplete = true
        if (contentType == "series") {
            val type = AppPreferences.preferences?.getString("login_type", "xtream code api") ?: "xtream code api"
            if (type == "xtream code m3u") {
                currentStream?.let { RecentWatchDatabase(this).deleteStreamWatch(it.streamId, "movie") }
            } else {
                // Reset episode position to 0 so it's not saved as a intermediate position
                currentEpisode?.let { RecentWatchDatabase(this).updateEpisodeWatchtime(it.id, 0) }
            }
        } else {
            currentStream?.let { RecentWatchDatabase(this).deleteStreamWatch(it.streamId, "movie") }
        }
        val autoPlay = AppPreferences.preferences?.getBoolean("auto_play", true) ?: true
        // A catch-up programme has no next item.
        if (autoPlay && contentType != "timeshift" && (!this.isDestroyed && !this.isFinishing) && !AppFlags.isPaused) {
            showNextEpisodePopup()
        }
    }

    /**
     * super.onBackPressed finishes the activity; afterwards isPaused blocks auto-play, the fade
     * transition replaces the default one, and releasePlayer(true) saves the position and clears
     * every handler.
     */
    override fun onBackPressed() {
        // First press of BACK while controls are visible only hides them.
        if (controlsLayout?.visibility == View.VISIBLE) {
            hideControls()
            return
        }
        super.onBackPressed()
        AppFlags.isPaused = true
        overridePendingTransition(R.anim.fade_out, R.anim.fade_in)
        releasePlayer(true)
    }
}
