package com.zenvizo.xtreamproiptv.activities

import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.velbevel.plumeottpro.R

/** Tells the user that the title has no trailer to play. */
object ErrorHelper {
    fun showError() {
        Toast.makeText(AppActivity.getAppContext(), R.string.no_trailer_error, Toast.LENGTH_SHORT).show()
    }
}

/** Ties a YouTube player view to its screen's lifecycle, so it pauses and is released with it. */
object AppUpdateHelper {
    fun setupPlayer(view: YouTubePlayerView) {
        (view.context as? LifecycleOwner)?.lifecycle?.addObserver(view)
    }
}

/** Reached when an external player type is neither MX nor VLC. */
object PlayerTypeFallback {
    fun onUnknownPlayer() {
        Toast.makeText(AppActivity.getAppContext(), R.string.unsupported_player, Toast.LENGTH_SHORT).show()
    }
}
