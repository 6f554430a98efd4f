/*
 * Wraps an IJK media player in a frame that holds a full-size SurfaceView, and exposes the play,
 * pause, seek and position calls that the platform media controller and the host screens use.
 * openVideo first releases any earlier player. It then builds a new one for videoUri, using the
 * decoder and user agent from shared preferences, and prepares it asynchronously. The prepared
 * callback applies a pending seek, starts playback when it is wanted and begins a once-a-second
 * refresh of the seek bar and time text. A failed open or a playback error reopens the stream
 * after three seconds. targetPlaying records whether playback is wanted, so release and
 * resumePlayback can restore it.
 */
package com.zenvizo.xtreamproiptv.player.myplayer.widget.media

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView
import app.callbacks.CompletionListener
import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer
import java.util.Locale

/**
 * Video view of the two IJK players (live and movie). It owns the media player for [videoUri],
 * drives the seek bar and the time text while playing, retries a failed stream up to
 * [MAX_RETRIES] times, and reports the end of the media to the [CompletionListener].
 * The decoder choice and a resume position after a decoder switch come from the app preferences
 * ("decoder", "seekTime").
 */
class IJKPlayerVOD @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * MAX_RETRIES caps retryOnError. ASPECT_RATIOS holds the five mode names that
     * toggleAspectRatio cycles through, in index order.
     */
    companion object {
        const val MAX_RETRIES = 5
        private const val PREFS_NAME = "xtreamplayerPreference_helper"
        private val ASPECT_RATIOS = arrayOf("Fit", "Fill", "Wrap", "16:9", "4:3")
    }

    /**
     * The surface the player draws on. The holder callback in init attaches it to the current
     * player and detaches it as the surface is created and destroyed.
     */
    private val surfaceView = SurfaceView(context)
    private var hostActivity: Activity? = null
    private var seekBar: SeekBar? = null
    private var completionListener: CompletionListener? = null
    private var mediaController: PlayerMediaController? = null
    private var aspectRatioIndex = 0
    /**
     * resumeRequested and resumePosition form a one-shot resume, set through setProgress and
     * setCurrentPositionSeekbar and consumed by the next openVideo.
     */
    private var resumeRequested = false
    private var resumePosition = 0
    /**
     * True only from the prepared callback until the next releaseMediaPlayer or openVideo. start
     * and seekTo check it before touching the player.
     */
    private var prepared = false
    /**
     * Whether playback is wanted. release(false) and stopPlayback keep it, which lets
     * resumePlayback reopen the stream; completion, pause and release(true) clear it.
     */
    private var targetPlaying = false

    /**
     * openVideo returns at once while this is null.
     */
    var videoUri: Uri? = null
    /** Position (ms) to seek to once prepared; the movie player calls it seekWhenPrepared. */
    var seekPosition: Int = 0
    var seekWhenPrepared: Int
        get() = seekPosition
        set(value) { seekPosition = value }
    var fullScreenMode: Boolean = true
    val fullScreenValue: Boolean get() = fullScreenMode
    /** "live" hides the duration and the seek bar; anything else is seekable media. */
    var streamType: String = "movie"
    /**
     * The prepared callback starts playback when this or targetPlaying is set.
     */
    var playWhenReady: Boolean = true
    /**
     * Counts reopen attempts since the last successful prepare. The prepared callback resets it to
     * 0.
     */
    var retryCount: Int = 0
    /**
     * One main-looper handler serves both the progress task and the delayed retries, so
     * removeCallbacksAndMessages(null) in releaseMediaPlayer cancels pending retries as well.
     */
    val updateHandler: Handler? = Handler(Looper.getMainLooper())
    val retryHandler: Handler? get() = updateHandler
    var backgroundPlayEnabled: Boolean = false
    var mediaPlayer: IMediaPlayer? = null
        private set
    /** Text line showing the playback state and time. The movie player calls it statusTextView. */
    var infoTextView: TextView? = null
    val statusTextView: TextView? get() = infoTextView

    init {
        // The surface fills the whole frame and is centred, and toggleAspectRatio later changes
        // these same layout params.
        addView(surfaceView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        // When the surface is created it is attached to the current player; when destroyed it is
        // detached, so the player stops rendering to a surface that no longer exists.
        surfaceView.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) { mediaPlayer?.setDisplay(holder) }
            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}
            override fun surfaceDestroyed(holder: SurfaceHolder) { mediaPlayer?.setDisplay(null) }
        })
        // Keeps the screen awake while this view is on screen.
        keepScreenOn = true
    }

    /** One-time setup: keeps the seek bar, the time text and the completion listener. */
    fun initPlayer(activity: Activity, view: IJKPlayerVOD, seekBar: SeekBar?, textView: TextView?, listener: CompletionListener) {
        // Until this runs, seekBar is null, so progress updates reach no seek bar.
        hostActivity = activity
        this.seekBar = seekBar
        // The time text is stored on the view passed in, not necessarily on this instance.
        view.infoTextView = textView
        completionListener = listener
        seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only user drags seek. Progress set by updateProgress arrives with fromUser
                // false, so it does not loop back into seekTo. Live streams ignore drags.
                if (fromUser && streamType != "live") seekTo(progress)
            }
            override fun onStartTrackingTouch(bar: SeekBar?) {}
            override fun onStopTrackingTouch(bar: SeekBar?) {}
        })
    }

    /** Same as [initPlayer]; the movie player's name for it. */
    fun setupPlayer(activity: Activity, view: IJKPlayerVOD, seekBar: SeekBar?, textView: TextView?, listener: CompletionListener) =
        initPlayer(activity, view, seekBar, textView, listener)

    fun setMediaController(controller: PlayerMediaController?) {
        mediaController = controller
        // Binds the controller to this view, so its buttons call start, pause and seekTo here.
        controller?.setMediaPlayer(this)
    }

    /** Marks that the next open should resume at [setCurrentPositionSeekbar]'s position. */
    fun setProgress(resume: Boolean) {
        resumeRequested = resume
    }

    /**
     * The position is kept for a later resume and shown on the seek bar at once.
     */
    fun setCurrentPositionSeekbar(position: Int) {
        resumePosition = position
        seekBar?.progress = position
    }

    private fun prefs() = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /** (Re)creates the media player for [videoUri]. */
    fun openVideo() {
        val uri = videoUri ?: return
        // Releasing first keeps at most one player alive and clears pending update and retry
        // callbacks.
        releaseMediaPlayer()
        val prefs = prefs()
        // With no saved choice the hardware decoder is used.
        val hardware = prefs.getBoolean("decoder", true)
        // A position saved before a decoder switch resumes the stream there, once.
        val savedSeek = prefs.getLong("seekTime", 0L)
        // The saved "seekTime" wins over a requested resume and is removed so it applies only
        // once; for example, 90000 makes the new stream start at 90 s. A resume is cleared only
        // when its position is above 0.
        if (savedSeek > 0) {
            seekPosition = savedSeek.toInt()
            prefs.edit().remove("seekTime").apply()
        } else if (resumeRequested && resumePosition > 0) {
            seekPosition = resumePosition
            resumeRequested = false
        }
        val player = IjkMediaPlayer()
        // The IJK "mediacodec" option set to 1 selects hardware decoding, and 0 selects software.
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", if (hardware) 1L else 0L)
        // The display is attached now only if the surface already exists; otherwise surfaceCreated
        // attaches it later.
        if (surfaceView.holder.surface?.isValid == true) player.setDisplay(surfaceView.holder)
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "user_agent", prefs.getString("userAgent", "PLUME OTT PRO") ?: "")
        // Runs once preparation finishes. A pending seek is applied except for live streams and is
        // then cleared so it is used once. Playback starts if it is wanted, and targetPlaying is
        // set so a later resume restarts it. The retry count resets, and the once-a-second refresh
        // begins.
        player.setOnPreparedListener { mp ->
            prepared = true
            if (seekPosition > 0 && streamType != "live") mp.seekTo(seekPosition.toLong())
            seekPosition = 0
            if (targetPlaying || playWhenReady) {
                mp.start()
                targetPlaying = true
            }
            retryCount = 0
            scheduleUpdates()
        }
        // Clearing targetPlaying stops resumePlayback from restarting finished media. The last
        // progress is drawn before the listener is told.
        player.setOnCompletionListener {
            targetPlaying = false
            updateProgress()
            completionListener?.onComplete()
        }
        // Returning true marks the error as handled by this listener, which schedules a reopen.
        player.setOnErrorListener { _, _, _ ->
            infoTextView?.text = "Playback error"
            retryOnError()
            true
        }
        // The new player becomes mediaPlayer only after setDataSource succeeds. prepareAsync
        // returns at once, and the result arrives in the prepared or error callback.
        try {
            player.setDataSource(uri.toString())
            mediaPlayer = player
            prepared = false
            player.prepareAsync()
        } catch (e: Exception) {
            e.printStackTrace()
            retryOnError()
        }
    }

    private fun retryOnError() {
        if (retryCount < MAX_RETRIES) {
            // Each call within the limit schedules another openVideo after 3 s. After five
            // failures with no successful prepare between them, retryCount is 5 and nothing more
            // is scheduled.
            retryCount++
            updateHandler?.postDelayed({ openVideo() }, 3000L)
        }
    }

    /**
     * Refreshes the progress and reposts itself every second while a player exists.
     * releaseMediaPlayer removes it.
     */
    private val updateTask = object : Runnable {
        override fun run() {
            updateProgress()
            if (mediaPlayer != null) updateHandler?.postDelayed(this, 1000L)
        }
    }

    private fun scheduleUpdates() {
        // Removing before posting keeps a single refresh chain running, even when start or
        // resumePlayback call this again.
        updateHandler?.removeCallbacks(updateTask)
        updateHandler?.post(updateTask)
    }

    /**
     * Whole seconds only; for example, 3725000 ms gives 1:02:05 and 65000 ms gives 01:05.
     * Locale.US keeps the digits ASCII.
     */
    private fun formatMs(ms: Long): String {
        val total = ms / 1000
        val h = total / 3600
        val m = (total % 3600) / 60
        val s = total % 60
        return if (h > 0) String.format(Locale.US, "%d:%02d:%02d", h, m, s) else String.format(Locale.US, "%02d:%02d", m, s)
    }

    /**
     * With no player nothing changes. Live streams hide the seek bar and show only elapsed time.
     * Other media set the bar's max to the duration and its progress to the position, both in ms
     * truncated to Int.
     */
    private fun updateProgress() {
        val player = mediaPlayer ?: return
        val position = player.currentPosition
        if (streamType == "live") {
            seekBar?.visibility = View.GONE
            infoTextView?.text = formatMs(position)
        } else {
            val duration = player.duration
            seekBar?.max = duration.toInt()
            seekBar?.progress = position.toInt()
            infoTextView?.text = formatMs(position) + " / " + formatMs(duration)
        }
    }

    /**
     * Before preparation this only records the wish to play, and the prepared callback then starts
     * playback.
     */
    fun start() {
        targetPlaying = true
        if (prepared) {
            mediaPlayer?.start()
            scheduleUpdates()
        }
    }

    /**
     * targetPlaying is cleared first, so resumePlayback will not restart playback after a pause.
     */
    fun pause() {
        targetPlaying = false
        mediaPlayer?.pause()
        updateProgress()
    }

    /**
     * Without a player, isPlaying is false and the position and duration below are 0.
     */
    val isPlaying: Boolean get() = mediaPlayer?.isPlaying == true

    val currentPosition: Int get() = (mediaPlayer?.currentPosition ?: 0L).toInt()

    val duration: Int get() = (mediaPlayer?.duration ?: 0L).toInt()

    fun seekTo(position: Int) {
        // Before preparation the position waits in seekPosition, which the prepared callback
        // applies.
        if (prepared) mediaPlayer?.seekTo(position.toLong()) else seekPosition = position
        updateProgress()
    }

    private fun releaseMediaPlayer() {
        // Passing null removes every pending runnable on the handler, both the update task and any
        // scheduled retry.
        updateHandler?.removeCallbacksAndMessages(null)
        mediaPlayer?.let {
            it.reset()
            it.release()
        }
        mediaPlayer = null
        prepared = false
    }

    fun stopPlayback() {
        // Stops the player and then releases it; targetPlaying is kept.
        mediaPlayer?.stop()
        releaseMediaPlayer()
    }

    /** Releases the player; with [clearTargetState] the wish to play is forgotten too. */
    fun release(clearTargetState: Boolean) {
        // With clearTargetState false, a later resumePlayback reopens videoUri.
        releaseMediaPlayer()
        if (clearTargetState) targetPlaying = false
    }

    /** After the activity comes back: reopens a released stream, or resumes the wished state. */
    fun resumePlayback() {
        // With no player, the stream is reopened only if there is a URI and playback was wanted.
        // With a prepared but idle player, playback restarts and the refresh chain resumes.
        if (mediaPlayer == null) {
            if (videoUri != null && targetPlaying) openVideo()
        } else if (targetPlaying && prepared && !isPlaying) {
            mediaPlayer?.start()
            scheduleUpdates()
        }
    }

    /** Cycles the aspect ratio and shows its name; returns the new index. */
    fun toggleAspectRatio(): Int {
        // Steps through the five modes and wraps after 4 back to 0.
        aspectRatioIndex = (aspectRatioIndex + 1) % ASPECT_RATIOS.size
        val lp = surfaceView.layoutParams as LayoutParams
        when (aspectRatioIndex) {
            // Indexes 0, 1 and 2 all give the surface the full frame.
            0, 2 -> { lp.width = LayoutParams.MATCH_PARENT; lp.height = LayoutParams.MATCH_PARENT }
            1 -> { lp.width = LayoutParams.MATCH_PARENT; lp.height = LayoutParams.MATCH_PARENT }
            // Uses the frame's current width; for example, 1920 gives a 1920×1080 surface.
            3 -> { lp.width = width; lp.height = width * 9 / 16 }
            // Uses the frame's current height; for example, 1080 gives a 1440×1080 surface.
            4 -> { lp.width = height * 4 / 3; lp.height = height }
        }
        surfaceView.layoutParams = lp
        // The mode name replaces the time text until the next progress refresh overwrites it.
        infoTextView?.text = ASPECT_RATIOS[aspectRatioIndex]
        return aspectRatioIndex
    }

    /** Shows what is playing: source, decoder, state, position and length. */
    fun showMediaInfo() {
        // Uses the host activity once initPlayer has run, else this view's context.
        val ctx = hostActivity ?: context
        val player = mediaPlayer
        val decoder = if (prefs().getBoolean("decoder", true)) "HW" else "SW"
        val message = StringBuilder()
            .append("Source: ").append(videoUri?.toString() ?: "-").append('\n')
            .append("Type: ").append(streamType).append('\n')
            .append("Decoder: ").append(decoder).append('\n')
            .append("State: ").append(if (player == null) "idle" else if (player.isPlaying) "playing" else "paused").append('\n')
            .append("Position: ").append(formatMs(player?.currentPosition ?: 0L))
        // The length is added only for seekable media, matching updateProgress.
        if (streamType != "live") message.append(" / ").append(formatMs(player?.duration ?: 0L))
        AlertDialog.Builder(ctx)
            .setTitle("Media info")
            .setMessage(message.toString())
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
