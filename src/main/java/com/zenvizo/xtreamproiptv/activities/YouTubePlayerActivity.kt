/*
 * Plays the trailer named in the "youtube_trailer" intent extra. If the extra is missing or empty,
 * it shows an error and stops before any player setup. Otherwise the player view is configured and
 * given a ready listener, and it is released when the activity is destroyed.
 */
package com.zenvizo.xtreamproiptv.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.velbevel.plumeottpro.R
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import app.listeners.YouTubeReadyListener

class YouTubePlayerActivity : AppCompatActivity() {

    var youtubeTrailer: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_you_tube_player)

        // A missing extra becomes an empty string, so the single emptiness check below covers both
        // the missing and the empty case.
        youtubeTrailer = intent.getStringExtra("youtube_trailer") ?: ""

        if (youtubeTrailer.isEmpty()) {
            ErrorHelper.showError()
            return
        }

        val youTubePlayerView = findViewById<YouTubePlayerView>(R.id.youtube_player_view)
        youTubePlayerView?.let {
            AppUpdateHelper.setupPlayer(it)

            val youTubePlayerListener = YouTubeReadyListener(this)
            it.addYouTubePlayerListener(youTubePlayerListener)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the player view's resources when the activity is destroyed.
        findViewById<YouTubePlayerView>(R.id.youtube_player_view)?.release()
    }
}
