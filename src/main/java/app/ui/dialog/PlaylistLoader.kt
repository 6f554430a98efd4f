/*
 * On an open event, calls AppUtils.removeFromFavouriteOrPlaylist with the stream and the
 * "playlist" kind. The resulting flag reaches the given listener through a wrapper that forwards
 * onToggled unchanged. Close events are ignored.
 */
package app.ui.dialog

import android.content.Context
import app.callback.AppUtils
import app.callbacks.OpenCloseListener
import app.callbacks.VisibilityListener
import com.zenvizo.xtreamproiptv.models.StreamDataModel

class PlaylistLoader(
    val context: Context,
    val streamModel: StreamDataModel,
    val callback: VisibilityListener
) :
    OpenCloseListener {
    override fun onOpen() {
        AppUtils.removeFromFavouriteOrPlaylist(
            context,
            streamModel, "playlist",
            DelegatingFlagListener(callback)
        )

    }

    override fun onClose() {

    }

    class DelegatingFlagListener(val listener: VisibilityListener) : VisibilityListener {
        override fun onToggled(value: Boolean) {
            listener.onToggled(value)
        }
    }
}
