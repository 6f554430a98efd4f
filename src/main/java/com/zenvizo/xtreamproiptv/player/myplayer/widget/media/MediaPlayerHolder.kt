package com.zenvizo.xtreamproiptv.player.myplayer.widget.media

import tv.danmaku.ijk.media.player.IMediaPlayer

/**
 * Keeps the media player alive while the player screen is gone (background play). Setting a new
 * player or null releases the one held before.
 */
object MediaPlayerHolder {
    private var held: IMediaPlayer? = null

    @JvmStatic
    fun getMediaPlayer(): IMediaPlayer? = held

    @JvmStatic
    fun setMediaPlayer(player: IMediaPlayer?) {
        val old = held
        if (old != null && old !== player) {
            old.stop()
            old.release()
        }
        held = player
    }
}
