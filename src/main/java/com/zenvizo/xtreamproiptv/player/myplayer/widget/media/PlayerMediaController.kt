package com.zenvizo.xtreamproiptv.player.myplayer.widget.media

import android.content.Context
import android.widget.MediaController

/**
 * Media controller of the IJK players: the platform MediaController bound to the video view,
 * with fast-forward/rewind buttons only when [useFastForward] is set.
 */
class PlayerMediaController(context: Context, useFastForward: Boolean) : MediaController(context, useFastForward) {

    fun setMediaPlayer(view: IJKPlayerVOD) {
        setMediaPlayer(object : MediaPlayerControl {
            override fun start() = view.start()
            override fun pause() = view.pause()
            override fun getDuration(): Int = view.duration
            override fun getCurrentPosition(): Int = view.currentPosition
            override fun seekTo(pos: Int) = view.seekTo(pos)
            override fun isPlaying(): Boolean = view.isPlaying
            override fun getBufferPercentage(): Int = 100
            override fun canPause(): Boolean = true
            override fun canSeekBackward(): Boolean = view.streamType != "live"
            override fun canSeekForward(): Boolean = view.streamType != "live"
            override fun getAudioSessionId(): Int = 0
        })
    }
}
