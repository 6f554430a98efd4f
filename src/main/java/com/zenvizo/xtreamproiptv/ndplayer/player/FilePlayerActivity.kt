package com.zenvizo.xtreamproiptv.ndplayer.player

import com.zenvizo.xtreamproiptv.player.PlayingContent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.cache.SharedPrefs
import app.files.cache.AudioPlaylistHolder
import app.files.cache.VideoPlaylistHolder
import app.ui.player.callbacks.SeekRunnable
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.ndplayer.models.FileModel
import java.io.File

/**
 * Plays a local video or audio file with ExoPlayer, then the rest of its folder's playlist
 * (VideoPlaylistHolder / AudioPlaylistHolder). The file playing is remembered as
 * lastplay{video,audio}id and its folder as lastplay{video,audio}folder, which the folder and file
 * lists highlight. Left/right keys seek in 10 s steps; the steps add up in seekOffset and are
 * applied together by SeekRunnable.
 */
class FilePlayerActivity : AppCompatActivity() {

    companion object {
        const val SEEK_STEP_MS = 10_000L
    }

    @JvmField
    var seekOffset: Long = 0

    @JvmField
    var handler: Handler? = Handler(Looper.getMainLooper())

    @JvmField
    var seekLayout: LinearLayout? = null

    var player: SimpleExoPlayer? = null
    var playlist: List<FileModel> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_file_player)
        seekLayout = findViewById(R.id.ll_seek)

        val model: FileModel? = intent.getParcelableExtra("model")
        val id = intent.getStringExtra("id") ?: model?.id
        val files = if (PlayingContent.getInstance().type == "type_audio") AudioPlaylistHolder.instance?.files else VideoPlaylistHolder.instance?.files
        // The folder's playlist when the file is in it; a file from elsewhere (a recording) alone.
        playlist = if (!files.isNullOrEmpty() && (model == null || files.any { it.path == model.path })) files else listOfNotNull(model)
        if (playlist.isEmpty()) {
            finish()
            return
        }
        val start = playlist.indexOfFirst { it.id != null && it.id == id }.coerceAtLeast(0)

        val exoPlayer = SimpleExoPlayer.Builder(this).build()
        player = exoPlayer
        findViewById<PlayerView>(R.id.player_view)?.player = exoPlayer
        exoPlayer.setMediaItems(playlist.map { MediaItem.fromUri(Uri.fromFile(File(it.path ?: ""))) }, start, 0L)
        exoPlayer.addListener(object : Player.Listener {
            override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
                rememberPlaying()
            }

            override fun onPlayerError(error: ExoPlaybackException) {
                findViewById<TextView>(R.id.tv_file_title)?.text = getString(R.string.file_cannot_play)
            }
        })
        exoPlayer.prepare()
        exoPlayer.playWhenReady = true
        rememberPlaying()
    }

    /** Writes the id and folder of the file now playing and shows its name. */
    fun rememberPlaying() {
        val exoPlayer = player ?: return
        val file = playlist.getOrNull(exoPlayer.currentWindowIndex) ?: return
        findViewById<TextView>(R.id.tv_file_title)?.text = file.name ?: File(file.path ?: "").name
        val kind = if (PlayingContent.getInstance().type == "type_audio") "audio" else "video"
        val folder = File(file.path ?: "").parentFile?.name ?: ""
        SharedPrefs.preferences?.edit()
            ?.putString("lastplay${kind}id", file.id ?: "")
            ?.putString("lastplay${kind}folder", folder)
            ?.apply()
    }

    /** Adds one seek step and applies the steps together once the keys rest. */
    fun seekBy(delta: Long) {
        val exoPlayer = player ?: return
        seekOffset += delta
        seekLayout?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_seek)?.text =
            (if (seekOffset >= 0) "+" else "-") + (Math.abs(seekOffset) / 1000) + "s"
        handler?.removeCallbacksAndMessages(null)
        handler?.postDelayed(SeekRunnable(exoPlayer, this), 600L)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> {
                seekBy(SEEK_STEP_MS); return true
            }
            KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_MEDIA_REWIND -> {
                seekBy(-SEEK_STEP_MS); return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        player?.pause()
    }

    override fun onDestroy() {
        handler?.removeCallbacksAndMessages(null)
        player?.release()
        player = null
        super.onDestroy()
    }
}
