package app.listeners

import app.ui.dialog.CustomToast
import com.zenvizo.xtreamproiptv.activities.AppActivity

/**
 * Used by ExternalPlayerActivity when the "player_type" extra names neither "mx" nor "vlc": tells
 * the user that the chosen external player is not supported.
 */
object PlayerTypeFallback {
    fun onUnknownPlayer() {
        CustomToast.makeCustomToast(
            AppActivity.appContext, "This external player is not supported", 3000, 2
        ).show()
    }
}
