/*
 * Action callback that closes the live player's channel overlay through showChannelOverlay(false,
 * false).
 */
package app.download

import app.callbacks.ActionCallBack
import com.zenvizo.xtreamproiptv.player.StreamLivePlayerActivity

class OverlayHideListener(private val activity: StreamLivePlayerActivity) : ActionCallBack {

    override fun onAction() {
        activity.showChannelOverlay(false, false)
    }
}
