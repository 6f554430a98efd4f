/*
 * Open/close callback tied to one stream fixed at construction. Opening zaps the player to that
 * stream; closing copies zappingChannelText into the zapping label and shows the zapping bar.
 */
package app.download

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.callbacks.OpenCloseListener
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import com.zenvizo.xtreamproiptv.player.StreamLivePlayerActivity

class ZapDisplayListener(
    private val activity: StreamLivePlayerActivity,
    private val model: StreamDataModel
) : OpenCloseListener {

    override fun onOpen() {
        activity.zapToChannel(model)
    }

    override fun onClose() {
        activity.findViewById<TextView?>(R.id.tv_channel_zapping)?.text = activity.zappingChannelText
        activity.findViewById<LinearLayout?>(R.id.ll_channel_zapping)?.visibility = View.VISIBLE
    }
}
