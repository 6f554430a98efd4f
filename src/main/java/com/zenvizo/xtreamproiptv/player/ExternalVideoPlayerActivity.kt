package com.zenvizo.xtreamproiptv.player

import android.view.View
import android.widget.TextView
import app.download.ExternalPlaybackErrorRetryTask
import app.download.ExternalSeekForwardTask
import com.google.android.exoplayer2.SimpleExoPlayer
import com.velbevel.plumeottpro.R

/**
 * The native player for one given URL (extras "url" and optional "title"): the same screen as
 * [StreamPlayerActivity] without a list, with its own retry and seek tasks.
 */
class ExternalVideoPlayerActivity : StreamPlayerActivity() {

    override fun openFromIntent() {
        contentType = "timeshift"
        directUrl = intent.getStringExtra("url") ?: intent.data?.toString()
        findViewById<TextView?>(R.id.exo_title)?.text = intent.getStringExtra("title") ?: ""
        findViewById<View?>(R.id.exo_next)?.visibility = View.GONE
        findViewById<View?>(R.id.exo_prev)?.visibility = View.GONE
        initializePlayer()
    }

    override fun onPlaybackError() {
        if (playbackStopped) return
        if (retryCount < maxRetryCount) {
            window.decorView.postDelayed(ExternalPlaybackErrorRetryTask(this), 3000L)
        }
    }

    override fun seekTask(exoPlayer: SimpleExoPlayer): Runnable = ExternalSeekForwardTask(exoPlayer, this)
}
