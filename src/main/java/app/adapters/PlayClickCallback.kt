/*
 * Ties an OpenCloseListener to a channel row: opening shows the holder's item menu for the
 * captured view and stream, and closing does nothing.
 */
package app.adapters

import android.view.View
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import app.callbacks.OpenCloseListener

class PlayClickCallback(
    val holder: ChannelListAdapter.ChannelViewHolder,
    val v: View,
    val streamDataModel: StreamDataModel
) : OpenCloseListener {

    override fun onOpen() {
        holder.showItemMenu(
            v,
            streamDataModel
        )
    }

    override fun onClose() {

    }
}
