/*
 * Forwards a click on a recording to the shared file menu, passing the item, its position, and a
 * RecordingMenuCallback for the chosen action.
 */
package app.listeners

import app.callback.AppUtils
import app.folders.VideoDetailAdapter
import com.zenvizo.xtreamproiptv.activities.RecordingActivity
import com.zenvizo.xtreamproiptv.ndplayer.models.FileModel

class RecordingItemListener(private val activity: RecordingActivity) : VideoDetailAdapter.OnItemClickListener {
    override fun onItemClick(model: FileModel, position: Int) {
        AppUtils.showFileMenu(activity, model, position, RecordingMenuCallback(activity))
    }
}
