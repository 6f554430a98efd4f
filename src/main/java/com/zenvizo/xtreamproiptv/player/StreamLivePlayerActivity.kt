/*
 * Plays the channels of one live category on ExoPlayer and lets the viewer move between them.
 * onCreate fills streamList from StreamDatabaseHelper and calls playStream. playStream releases
 * the old player, which records the channel being left in the recent watches, then sets
 * currentStream, builds a new player and loads the EPG. Player errors go to onPlaybackError, which
 * posts a retry task every 3 s until maxRetryCount. Digit keys, the channel overlay (categories
 * loaded by an Rx chain on the io scheduler) and the menu dialog all end in playStream. Most state
 * sits in public @JvmField fields, open to the helper tasks and listeners that are handed this
 * activity.
 */
package com.zenvizo.xtreamproiptv.player

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.ChannelListAdapter
import app.callback.AppUtils
import app.callbacks.StreamActionListener
import app.data.RecentWatchDatabase
import app.data.StreamDatabaseHelper
import app.data.UserPrefs
import app.download.CategoryObserver
import app.download.EpgLoadListener
import app.download.FinishActivityClickListener
import app.download.LiveCategoryClickListener
import app.download.LoadCategoriesCallable
import app.download.NextCategoryClickListener
import app.download.PreviousCategoryClickListener
import app.download.StartOnceClickListener
import app.download.StreamPlaybackErrorRetryTask
import app.download.StreamSeekForwardTask
import app.download.ZappingChannelTask
import app.download.loadExternalEpg
import app.ui.category.CategoryDialog
import app.ui.dialog.AppFlags
import app.ui.dialog.CustomToast
import app.ui.dialog.DialogHelper
import app.ui.dialog.EpgFetcher
import app.ui.dialog.base64Decode
import app.ui.dialog.StreamLauncher
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.models.CategoryModel
import com.zenvizo.xtreamproiptv.models.EpgListing
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Live TV on ExoPlayer ("Native Player"). It plays the channels of one category, zaps with
 * next/previous, typed channel numbers, the channel overlay (categories and their channels) or
 * the channel menu, shows now/next EPG, and retries a failed stream up to [maxRetryCount] times.
 * Extras: "type", "category_id", "model" (the channel to start with).
 */
class StreamLivePlayerActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * The zapping list: next/previous wrap around inside it. onCreate and zapToChannel replace it.
     */
    @JvmField var streamList: ArrayList<StreamDataModel> = ArrayList()
    /**
     * The channel initializePlayer plays and releasePlayer records. playStream sets it before
     * building the player.
     */
    @JvmField var currentStream: StreamDataModel? = null
    @JvmField var currentCategory: CategoryModel? = null
    /** Live categories that hold streams, rebuilt by LoadCategoriesCallable. */
    @JvmField var categoryList: ArrayList<CategoryModel>? = null
    /**
     * Copied from selectedCategoryIndex when the overlay opens; loadCategories(false, …) loads the
     * streams of the category at this index.
     */
    @JvmField var categoryIndex: Int = 0
    /**
     * True from the start of loadCategories until its Rx chain ends, by completion or by error
     * (doFinally).
     */
    @JvmField var categoryLoading: Boolean = false
    @JvmField var selectedCategory: CategoryModel? = null
    @JvmField var selectedCategoryIndex: Int = 0
    @JvmField var categoryType: String? = null
    @JvmField var isLoading: Boolean = false

    /**
     * Digits typed on the remote, one per key-up. For example, 1 then 2 gives "12", shown until
     * ZappingChannelTask runs 3 s after the last digit.
     */
    @JvmField var zappingChannelNumber: StringBuilder = StringBuilder()
    @JvmField var zappingChannelText: String = ""
    @JvmField var channelNotFoundText: String = ""

    /**
     * Milliseconds added up by rew/ffwd, shown in seconds. Two ffwd presses and one rew give
     * 10000, shown as "+10s".
     */
    @JvmField var seekOffset: Int = 0
    @JvmField var seekHandler: Handler? = null
    /**
     * Reset to 0 by playStream; onPlaybackError retries only while it is below maxRetryCount.
     */
    @JvmField var retryCount: Int = 0
    @JvmField var maxRetryCount: Int = AppFlags.maxRetries
    /**
     * Set by stopPlayback. While true, errors start no retry and onResume builds no player.
     * playStream and onSameStreamSelected clear it.
     */
    @JvmField var playbackStopped: Boolean = false

    @JvmField var epgList: List<EpgListing>? = ArrayList()
    @JvmField var tvEpg: View? = null
    @JvmField var tvNextProgramTitle: TextView? = null
    @JvmField var tvNextProgramTime: TextView? = null

    @JvmField var actionStarted: Boolean = false
    @JvmField var sameStreamSelected: Boolean = false
    @JvmField var selectionHandler: Handler? = null
    @JvmField var pendingSelection: Runnable? = null

    private var tvProgramTitle: TextView? = null
    private var tvProgramTime: TextView? = null
    private var playerView: PlayerView? = null
    private var player: SimpleExoPlayer? = null
    private var channelMenu: CategoryDialog? = null
    /** Playing when the screen was left, so it resumes on return. */
    private var resumeOnStart = false
    /**
     * Three separate handlers, so each removeCallbacksAndMessages(null) clears only its own kind
     * of task: the controls timer, the channel-number timer and the retries.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private val zappingHandler = Handler(Looper.getMainLooper())
    private val retryHandler = Handler(Looper.getMainLooper())
    /**
     * One fixed instance, so removeCallbacks in showControls can cancel an earlier post of it.
     */
    private val hideControlsTask = Runnable { hideControls() }

    /**
     * The preference file that holds decoder, userAgent, external_epg and
     * recording_current_status.
     */
    private fun prefs(): SharedPreferences =
        getSharedPreferences("xtreamplayerPreference_helper", Context.MODE_PRIVATE)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView; Android rejects window features requested after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.activity_stream_player)
        seekHandler = Handler(Looper.getMainLooper())
        zappingChannelText = getString(R.string.channel_locked)
        channelNotFoundText = getString(R.string.no_channel_found)
        playerView = findViewById(R.id.player_view)
        tvEpg = findViewById(R.id.ll_epg)
        tvProgramTitle = findViewById(R.id.exo_channel_name)
        tvProgramTime = findViewById(R.id.exo_channel_time)
        tvNextProgramTitle = findViewById(R.id.exo_next_channel_name)
        tvNextProgramTime = findViewById(R.id.exo_next_channel_time)
        findViewById<RecyclerView?>(R.id.recyclerView)?.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView?>(R.id.epgRecyclerView)?.layoutManager = LinearLayoutManager(this)

        // These buttons share one listener, and onClick tells them apart by view id.
        for (id in intArrayOf(R.id.exo_next, R.id.exo_prev, R.id.exo_pause, R.id.exo_rew, R.id.exo_ffwd,
            R.id.btn_channel_menu, R.id.exo_epg, R.id.btn_aspect_ratio, R.id.exo_decoder_hw, R.id.exo_decoder_sw,
            R.id.exo_recording)) {
            findViewById<View?>(id)?.setOnClickListener(this)
        }
        // With no stored value, the hardware decoder (true) is assumed.
        showDecoderLabel(prefs().getBoolean("decoder", true))
        // The first press of play starts playback; afterwards play resumes (see startAction).
        findViewById<View?>(R.id.exo_play)?.setOnClickListener(StartOnceClickListener(this))
        findViewById<View?>(R.id.ivBack)?.setOnClickListener(FinishActivityClickListener(this))
        findViewById<View?>(R.id.btn_sort)?.setOnClickListener(LiveCategoryClickListener(this))
        findViewById<View?>(R.id.btn_next_category)?.setOnClickListener(NextCategoryClickListener(this))
        findViewById<View?>(R.id.btn_prev_category)?.setOnClickListener(PreviousCategoryClickListener(this))

        val type = intent.getStringExtra("type") ?: "live"
        categoryType = type
        val model: StreamDataModel? = intent.getParcelableExtra("model")
        try {
            if (model != null) {
                // The extra wins; without it, the channel's own category is used.
                val categoryId = intent.getStringExtra("category_id") ?: model.categoryId
                streamList = StreamDatabaseHelper(this).queryStreams(categoryId, type, "live")
                // An empty category still gives a one-entry list, so zapping and playStream have
                // something to work on.
                if (streamList.isEmpty()) streamList = arrayListOf(model)
                currentStream = model
                // Only the id is filled in this CategoryModel.
                currentCategory = CategoryModel().apply { this.categoryId = categoryId }
                // A channel that is not playable leaves the screen idle until play is pressed.
                if (model.isPlayable()) playStream(model.streamId)
            } else {
                // Without a model, every live stream of the type is listed and the first one is
                // chosen.
                streamList = StreamDatabaseHelper(this).queryStreams("all", type, "live")
                if (streamList.isNotEmpty()) {
                    currentStream = streamList[0]
                    if (streamList[0].isPlayable()) playStream(streamList[0].streamId)
                }
            }
        } catch (e: Exception) {
            // Any failure while loading the list closes the screen.
            e.printStackTrace()
            finish()
        }
    }

    /** Plays the entry of [streamList] with this id (the first entry when none matches). */
    fun playStream(streamId: String?) {
        if (streamList.isEmpty()) return
        // An id that is not in the list falls back to index 0, so the first channel plays.
        val index = streamList.indexOfFirst { it.streamId == streamId }.let { if (it < 0) 0 else it }
        // Releasing before currentStream changes makes the recent-watch record in releasePlayer go
        // to the channel being left.
        releasePlayer()
        currentStream = streamList[index]
        val stream = streamList[index]
        findViewById<TextView?>(R.id.exo_title)?.text = "${stream.num}-${stream.name ?: ""}"
        val logo = findViewById<ImageView?>(R.id.ivChannelLogo)
        if (logo != null) {
            Glide.with(this).load(stream.streamIcon).placeholder(R.drawable.ic_app_logo)
                .error(R.drawable.ic_app_logo).into(logo)
        }
        // A new channel starts with a fresh retry count and with no stop or same-channel state
        // left over.
        retryCount = 0
        playbackStopped = false
        sameStreamSelected = false
        // loadEpg comes after currentStream is set, because it reads that channel's id.
        initializePlayer()
        loadEpg()
        showControls()
    }

    /** Switches to [model] inside its own category, which becomes the zapping list. */
    fun zapToChannel(model: StreamDataModel) {
        // Always queries "live" streams, whatever categoryType holds.
        val list = StreamDatabaseHelper(this).queryStreams(model.categoryId, "live", "live")
        streamList = if (list.isEmpty()) arrayListOf(model) else list
        currentCategory = CategoryModel().apply { categoryId = model.categoryId }
        playStream(model.streamId)
    }

    /** Builds the player for [currentStream] and starts it. */
    fun initializePlayer() {
        // With no channel or an empty URL, player stays null; play and onResume can try again
        // later.
        val stream = currentStream ?: return
        val url = StreamLauncher.getMovieUrl(stream)
        if (url.isEmpty()) return
        // Falls back to "PLUME OTT PRO" when no user agent is stored.
        val userAgent = prefs().getString("userAgent", "PLUME OTT PRO") ?: "PLUME OTT PRO"
        val dataSourceFactory = DefaultHttpDataSource.Factory().setUserAgent(userAgent)
            .setAllowCrossProtocolRedirects(true)
        // The decoder choice is read at every build, so switchDecoder only has to store it and
        // rebuild.
        val exoPlayer = SimpleExoPlayer.Builder(this, renderersFactory(this, prefs().getBoolean("decoder", true)))
            .setMediaSourceFactory(DefaultMediaSourceFactory(dataSourceFactory))
            .build()
        // Errors feed the retry logic; play-state changes swap the play and pause buttons.
        exoPlayer.addListener(object : Player.Listener {
            override fun onPlayerError(error: ExoPlaybackException) {
                onPlaybackError()
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                showPlayPause(isPlaying)
            }
        })
        playerView?.player = exoPlayer
        exoPlayer.setMediaItem(MediaItem.fromUri(Uri.parse(url)))
        exoPlayer.playWhenReady = true
        exoPlayer.prepare()
        // The field is assigned only after the player is prepared, so player == null means no
        // player has been built yet.
        player = exoPlayer
    }

    /**
     * Example: with maxRetryCount 3 and retryCount already 3, the error text is shown instead of
     * another retry.
     */
    private fun onPlaybackError() {
        if (playbackStopped) return
        if (retryCount < maxRetryCount) {
            // Posted on retryHandler, so releasePlayer and stopPlayback can cancel a pending
            // retry.
            retryHandler.postDelayed(StreamPlaybackErrorRetryTask(this), 3000L)
        } else {
            findViewById<TextView?>(R.id.tv_channel_zapping)?.text = getString(R.string.play_back_error)
            findViewById<LinearLayout?>(R.id.ll_channel_zapping)?.visibility = View.VISIBLE
        }
    }

    /**
     * Releases the player. A channel watched for more than 20 ms is recorded as the latest live
     * entry of the recent watches.
     */
    fun releasePlayer() {
        // Pending retries and seeks are cancelled first; the seek task holds the player that is
        // about to be released.
        retryHandler.removeCallbacksAndMessages(null)
        seekHandler?.removeCallbacksAndMessages(null)
        val exoPlayer = player ?: return
        try {
            val stream = currentStream
            // currentPosition is in milliseconds, so a channel that barely started is not
            // recorded.
            if (stream != null && exoPlayer.currentPosition > 20) {
                AppFlags.debugMode = true
                val recentDb = RecentWatchDatabase(this)
                // An earlier record is deleted before the new insert.
                if (recentDb.existsStreamWatch(stream.streamId, stream.streamType)) {
                    recentDb.deleteStreamWatch(stream.streamId, "live")
                }
                recentDb.insertStream(stream, "live")
            }
        } catch (e: Exception) {
            // A failure in the recent-watch bookkeeping is only logged; the player is still
            // released.
            e.printStackTrace()
        }
        // The view is detached before the player is released, so it does not keep the dead player.
        playerView?.player = null
        exoPlayer.release()
        player = null
    }

    /** Stops the current channel while another one is being chosen; no retry runs meanwhile. */
    fun stopPlayback() {
        playbackStopped = true
        retryHandler.removeCallbacksAndMessages(null)
        // stop() keeps the player instance, so onResume does not rebuild it.
        player?.stop()
    }

    /** The channel menu picked the channel already playing: close the menu and carry on. */
    fun onSameStreamSelected() {
        channelMenu?.dismiss()
        sameStreamSelected = false
        playbackStopped = false
        // After stop(), ExoPlayer needs prepare() again before play() can resume the same item.
        if (player == null) initializePlayer() else player?.let { it.prepare(); it.play() }
        showControls()
    }

    /** First press of play: starts the current channel (or resumes it), then play is a normal button. */
    fun startAction() {
        if (player == null) initializePlayer() else player?.play()
        // Binding play to this activity replaces the start-once listener, so later presses go
        // through onClick.
        findViewById<View?>(R.id.exo_play)?.setOnClickListener(this)
    }

    /**
     * Runs LoadCategoriesCallable off the main thread. With [loadLists] the category list is
     * rebuilt (and the overlay opened by CategoryObserver when [showCategories]); otherwise the
     * streams of the category at [categoryIndex] are loaded and listed.
     */
    fun loadCategories(loadLists: Boolean, showChannels: Boolean) {
        categoryLoading = true
        // The callable runs on the io scheduler and emits whether loading succeeded. doOnNext runs
        // on the main thread and refreshes the list only for a successful stream load (loadLists
        // false).
        Observable.fromCallable(LoadCategoriesCallable(loadLists, this))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { ok -> if (!loadLists && ok) refreshChannelList() }
            .doFinally { categoryLoading = false }
            .subscribe(CategoryObserver(this, loadLists, showChannels))
    }

    private fun refreshChannelList() {
        val recycler = findViewById<RecyclerView?>(R.id.recyclerView) ?: return
        // A new adapter is built each time from the current streamList and currentStream.
        recycler.adapter = ChannelListAdapter(this, streamList, currentStream, currentCategory, true,
            object : StreamActionListener {
                override fun onStreamClicked(stream: StreamDataModel) {
                    // Hides the overlay, then switches channel.
                    showChannelOverlay(false, false)
                    playStream(stream.streamId)
                }

                override fun onStreamChosen(stream: StreamDataModel?, category: CategoryModel?,
                                            recent: ArrayList<StreamDataModel>, showDialog: Boolean) {
                    // A chosen entry without a stream is ignored.
                    if (stream != null) onStreamClicked(stream)
                }
            })
        recycler.visibility = View.VISIBLE
    }

    /**
     * Shows ([visible]) or hides the channel overlay. When shown after a category load, the
     * selected category becomes the one that previous/next step from; [reload] re-reads its
     * streams first.
     */
    fun showChannelOverlay(reload: Boolean, visible: Boolean) {
        val overlay = findViewById<View?>(R.id.ll_channel_list) ?: return
        if (!visible) {
            overlay.visibility = View.GONE
            return
        }
        categoryIndex = selectedCategoryIndex
        overlay.visibility = View.VISIBLE
        if (reload) loadCategories(false, false) else refreshChannelList()
        // Focus goes to the list so the D-pad moves through the channels.
        findViewById<RecyclerView?>(R.id.recyclerView)?.requestFocus()
    }

    private fun openChannelOverlay() {
        val overlay = findViewById<View?>(R.id.ll_channel_list)
        // A second press of the channel button closes an open overlay.
        if (overlay != null && overlay.visibility == View.VISIBLE) {
            showChannelOverlay(false, false)
            return
        }
        // The playing channel's category becomes the selection before the category list is
        // rebuilt.
        selectedCategory = currentCategory
        loadCategories(true, false)
    }

    /** Opens the channel menu dialog, or closes it when it is showing. */
    private fun showChannelMenu() {
        // A second menu press closes the dialog instead of opening another.
        if (channelMenu != null && channelMenu!!.isVisible) {
            channelMenu?.dismiss()
            return
        }
        val stream = currentStream ?: return
        val ft = supportFragmentManager.beginTransaction()
        ft.addToBackStack(null)
        channelMenu = CategoryDialog.newInstance(stream, currentCategory)
        channelMenu!!.show(ft, "dialog")
    }

    /** Now/next programme: from the local (external) EPG, or the server's short EPG. */
    private fun loadEpg() {
        // The external EPG is the default when the preference is unset.
        if (prefs().getBoolean("external_epg", true)) {
            loadExternalEpg()
        } else {
            val baseUrl = UserPrefs.prefs?.getString("url", "") ?: ""
            val streamId = currentStream?.streamId
            // The server EPG is asked only when both a server URL and a stream id are known.
            if (baseUrl.isNotEmpty() && !streamId.isNullOrEmpty()) {
                showEpgProgress(true)
                EpgFetcher.fetchShortEpg(baseUrl, streamId, false, EpgLoadListener(this))
            }
        }
    }

    fun showEpgProgress(show: Boolean) {
        findViewById<ProgressBar?>(R.id.epg_progress)?.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setCurrentProgram(listing: EpgListing) = showEpgProgram(false, listing)

    fun setNextProgram(listing: EpgListing) = showEpgProgram(true, listing)

    /** Fills the now ([isNext] false) or next programme's title and time. */
    fun showEpgProgram(isNext: Boolean, listing: EpgListing) {
        showEpgProgress(false)
        val titleView = if (isNext) tvNextProgramTitle else tvProgramTitle
        val timeView = if (isNext) tvNextProgramTime else tvProgramTime
        val label = getString(if (isNext) R.string.next else R.string.now)
        // The server's short EPG sends base64 titles; imported (XMLTV) ones are plain.
        titleView?.text = "$label: ${if (listing.isExternalEpg) listing.title ?: "" else listing.title.base64Decode()}"
        titleView?.visibility = View.VISIBLE
        val clock = SimpleDateFormat("HH:mm", Locale.getDefault())
        // External timestamps are used when both are positive. Otherwise the server's "yyyy-MM-dd
        // HH:mm:ss" strings are parsed, and a parse failure gives 0, which hides the time.
        var start = listing.externalStartTimeStamp
        var end = listing.externalStopTimeStamp
        if (start <= 0L || end <= 0L) {
            val server = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
            start = try { server.parse(listing.start ?: "")?.time ?: 0L } catch (e: Exception) { 0L }
            end = try { server.parse(listing.end ?: "")?.time ?: 0L } catch (e: Exception) { 0L }
        }
        if (start > 0L && end > 0L) {
            timeView?.text = clock.format(start) + "-" + clock.format(end)
            timeView?.visibility = View.VISIBLE
            if (!isNext) {
                val now = System.currentTimeMillis()
                // Long arithmetic. Example: start 20:00, end 21:00, now 20:15 gives 15 × 100 / 60
                // = 25. coerceIn clamps times before the start to 0 and after the end to 100.
                val done = if (end > start) ((now - start) * 100 / (end - start)).toInt() else 0
                findViewById<ProgressBar?>(R.id.progress_time_line)?.progress = done.coerceIn(0, 100)
            }
        } else {
            timeView?.visibility = View.GONE
        }
    }

    private fun showPlayPause(playing: Boolean) {
        findViewById<View?>(R.id.exo_play)?.visibility = if (playing) View.GONE else View.VISIBLE
        findViewById<View?>(R.id.exo_pause)?.visibility = if (playing) View.VISIBLE else View.GONE
    }

    fun showControls() {
        findViewById<View?>(R.id.controls)?.visibility = View.VISIBLE
        // Removing before posting restarts the 7 s timer, so every interaction keeps the controls
        // up longer.
        mainHandler.removeCallbacks(hideControlsTask)
        mainHandler.postDelayed(hideControlsTask, 7000L)
    }

    fun hideControls() {
        findViewById<View?>(R.id.controls)?.visibility = View.GONE
    }

    private fun controlsShown() = findViewById<View?>(R.id.controls)?.visibility == View.VISIBLE

    private fun nextChannel(forward: Boolean) {
        if (streamList.isEmpty()) return
        // Example with 5 channels: forward from index 4 goes to 0, back from index 0 goes to 4. A
        // channel not in the list (index -1) goes to 0 forward and to 4 back.
        val index = streamList.indexOfFirst { it.streamId == currentStream?.streamId }
        val target = if (forward) {
            if (index < 0 || index >= streamList.size - 1) 0 else index + 1
        } else {
            if (index <= 0) streamList.size - 1 else index - 1
        }
        playStream(streamList[target].streamId)
    }

    @SuppressLint("SetTextI18n")
    private fun seekBy(ms: Int) {
        val exoPlayer = player ?: return
        // Only the last press's task survives, so one seek applies the whole offset 1 s after the
        // keys rest.
        seekHandler?.removeCallbacksAndMessages(null)
        seekOffset += ms
        findViewById<TextView?>(R.id.tv_seek_overlay)?.text =
            (if (seekOffset > 0) "+" else "") + (seekOffset / 1000) + "s"
        findViewById<View?>(R.id.ll_seek_overlay)?.visibility = View.VISIBLE
        seekHandler?.postDelayed(StreamSeekForwardTask(exoPlayer, this), 1000L)
    }

    override fun onClick(v: View) {
        // Any button press keeps the controls on screen.
        showControls()
        when (v.id) {
            R.id.exo_next -> nextChannel(true)
            R.id.exo_prev -> nextChannel(false)
            R.id.exo_play -> if (player == null) initializePlayer() else player?.play()
            R.id.exo_pause -> player?.pause()
            R.id.exo_rew -> seekBy(-10000)
            R.id.exo_ffwd -> seekBy(10000)
            R.id.btn_channel_menu -> openChannelOverlay()
            // The next of PlayerView's five resize modes (fit, fixed width, fixed height, fill, zoom).
            R.id.btn_aspect_ratio -> playerView?.let { it.resizeMode = (it.resizeMode + 1) % 5 }
            // The label shows the decoder in use, so tapping the SW label passes true and stores
            // the hardware decoder.
            R.id.exo_decoder_hw, R.id.exo_decoder_sw -> switchDecoder(v.id == R.id.exo_decoder_sw)
            R.id.exo_recording -> record()
            R.id.exo_epg -> {
                val panel = findViewById<View?>(R.id.ll_epg_list) ?: return
                panel.visibility = if (panel.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            }
        }
    }

    /** A decoder label stores the other decoder and reopens the channel with it. */
    private fun switchDecoder(hardware: Boolean) {
        // Stored before the rebuild, because initializePlayer reads this preference.
        prefs().edit().putBoolean("decoder", hardware).apply()
        showDecoderLabel(hardware)
        // The same currentStream is reopened with the new renderers.
        releasePlayer()
        initializePlayer()
    }

    /** REC: the record dialog for this channel, unless a recording is running (as in the IJK player). */
    private fun record() {
        // Without storage permission, the recording dialog is not opened.
        if (!AppUtils.checkStoragePermission(this)) return
        if (prefs().getString("recording_current_status", "") == "processing") {
            CustomToast.makeCustomToast(this, getString(R.string.recording_running), 3000, 3).show()
        } else {
            currentStream?.let { DialogHelper.showRecordingDialog(this, it) }
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // KEYCODE_0…KEYCODE_9 are consecutive, so the difference is the digit typed.
        if (keyCode in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9) {
            zappingChannelNumber.append(keyCode - KeyEvent.KEYCODE_0)
            findViewById<TextView?>(R.id.tv_channel_zapping)?.text = zappingChannelNumber.toString()
            findViewById<LinearLayout?>(R.id.ll_channel_zapping)?.visibility = View.VISIBLE
            zappingHandler.removeCallbacksAndMessages(null)
            // Each digit restarts the 3 s wait, so a multi-digit number is taken as one.
            zappingHandler.postDelayed(ZappingChannelTask(this), 3000L)
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_CHANNEL_UP -> {
                // With the overlay open, up/down go to default handling so the list scrolls.
                if (findViewById<View?>(R.id.ll_channel_list)?.visibility == View.VISIBLE) return super.onKeyDown(keyCode, event)
                // When the controls are hidden, the first press only shows them.
                if (!controlsShown()) { showControls(); return true }
                nextChannel(true); return true
            }
            KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_CHANNEL_DOWN -> {
                if (findViewById<View?>(R.id.ll_channel_list)?.visibility == View.VISIBLE) return super.onKeyDown(keyCode, event)
                if (!controlsShown()) { showControls(); return true }
                nextChannel(false); return true
            }
            KeyEvent.KEYCODE_MENU -> { showChannelMenu(); return true }
            KeyEvent.KEYCODE_MEDIA_PLAY -> { player?.play(); return true }
            KeyEvent.KEYCODE_MEDIA_PAUSE, KeyEvent.KEYCODE_MEDIA_STOP -> { player?.pause(); return true }
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_SPACE, KeyEvent.KEYCODE_HEADSETHOOK -> {
                player?.let { if (it.isPlaying) it.pause() else it.play() }
                return true
            }
            // When the controls are showing, the key falls through to super, so the focused button
            // gets it.
            KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                if (!controlsShown()) { showControls(); return true }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Back closes the overlay first, then the controls, and only then leaves the screen.
     */
    override fun onBackPressed() {
        val overlay = findViewById<View?>(R.id.ll_channel_list)
        when {
            overlay != null && overlay.visibility == View.VISIBLE -> showChannelOverlay(false, false)
            controlsShown() -> hideControls()
            else -> super.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        // Rebuilds a missing player unless playback was stopped for a channel choice. Otherwise it
        // resumes only if the channel was playing at onStop.
        if (player == null && currentStream != null && !playbackStopped) initializePlayer()
        else if (resumeOnStart) player?.play()
        resumeOnStart = false
        showControls()
    }

    override fun onStop() {
        // Read before pausing, since pausing clears isPlaying.
        resumeOnStart = player?.isPlaying == true
        player?.pause()
        super.onStop()
    }

    /**
     * Timers are cancelled before releasePlayer, which also records the channel that was watched.
     */
    override fun onDestroy() {
        zappingHandler.removeCallbacksAndMessages(null)
        mainHandler.removeCallbacksAndMessages(null)
        selectionHandler?.removeCallbacksAndMessages(null)
        releasePlayer()
        super.onDestroy()
    }
}
