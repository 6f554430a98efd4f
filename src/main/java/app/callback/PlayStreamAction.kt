/*
 * Removes one stream's entry from the recent-watch database for the given type, then tells the
 * playback listener to stop.
 */
package app.callback

import android.content.Context

import com.zenvizo.xtreamproiptv.models.StreamDataModel

import app.callbacks.PlaybackListener
import app.data.RecentWatchDatabase
import app.player.callbacks.Runnable_Action

class PlayStreamAction(
    private val type: String,
    private val context: Context,
    private val model: StreamDataModel,
    private val listener: PlaybackListener
) : Runnable_Action {

    override fun onAction() {
        // Only these two exact type strings are keyed by series id; any other type, including an
        // unknown one, is keyed by stream id.
        if (type == "series" || type == "recent_watch_series") {
            RecentWatchDatabase(context).deleteStreamWatch(model.seriesId, type)
        } else {
            RecentWatchDatabase(context).deleteStreamWatch(model.streamId, type)
        }
        // Stop is signalled only after the delete call has returned.
        listener.onStop()
    }
}
