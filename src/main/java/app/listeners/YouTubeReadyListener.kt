/*
 * Starts the activity's trailer as soon as the YouTube player reports ready, loading it from the
 * beginning at 0 seconds.
 */
package app.listeners

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.zenvizo.xtreamproiptv.activities.YouTubePlayerActivity

class YouTubeReadyListener(
    private val activity: YouTubePlayerActivity
) : AbstractYouTubePlayerListener() {

    override fun onReady(youTubePlayer: YouTubePlayer) {
        youTubePlayer.loadVideo(activity.youtubeTrailer, 0f)
    }
}
