/*
 * Deletes a recording file, drops its row from the recordings adapter, and then rescans the video
 * files.
 */
package app.listeners

import app.files.VideoScanner
import app.player.callbacks.Runnable_Action
import com.zenvizo.xtreamproiptv.activities.RecordingActivity
import com.zenvizo.xtreamproiptv.ndplayer.models.FileModel
import java.io.File

class DeleteRecordingListener(
    private val filePath: String,
    private val activity: RecordingActivity,
    private val position: Int
) : Runnable_Action {
    override fun onAction() {

        val toRemove = File(filePath)
        // This is true if the file is already gone or delete() succeeds. Only then is the row
        // removed from the adapter.
        val deleted = !toRemove.exists() || toRemove.delete()

        activity.adapter?.takeIf { deleted }?.let {
            try {
                val list = ArrayList<FileModel>()
                list.addAll(it.videoList.orEmpty())
                // A stale position makes removeAt throw. The catch only logs, leaving the list
                // unchanged.
                list.removeAt(position)
                it.updateData(list)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // The rescan runs whether or not the delete succeeded.
        VideoScanner.scanVideoFiles(activity)
    }
}
