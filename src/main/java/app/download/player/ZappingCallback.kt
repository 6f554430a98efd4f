package app.download.player

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import com.zenvizo.xtreamproiptv.player.myplayer.activities.IJKLivePlayerActivity
import app.callbacks.OpenCloseListener
import app.data.StreamDatabaseHelper

class ZappingCallback(
    private val activity: IJKLivePlayerActivity,
    private val model: StreamDataModel
) : OpenCloseListener {

    override fun onOpen() {
        // Opening reloads the streams of this model's category.
        // The typed digits are cleared by now, so the unlocked channel is played by its id.
        activity.releasePlayer()
        activity.streamList = StreamDatabaseHelper(activity).queryStreams(model.categoryId, "live", "live").ifEmpty { arrayListOf(model) }
        activity.selectAndPlay(model.streamId)
    }

    override fun onClose() {
        // Closing shows the zapping row with lockedMessage.
        activity.findViewById<TextView?>(R.id.tv_channel_zapping)?.text =
            activity.lockedMessage
        activity.findViewById<LinearLayout?>(R.id.ll_channel_zapping)?.visibility = View.VISIBLE
    }
}
