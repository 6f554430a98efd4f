package app.actions

import app.files.VideoScanner
import app.files.cache.AudioListHolder
import app.player.callbacks.Runnable_Action
import com.zenvizo.xtreamproiptv.ndplayer.activities.DetailActivity
import com.zenvizo.xtreamproiptv.ndplayer.models.FileModel
import java.io.File

class DeleteFileAction(
    private val path: String,
    private val activity: DetailActivity,
    private val position: Int
) : Runnable_Action {

    /**
     * Deletes the file, drops its row from the adapter, then rescans.
     */
    override fun onAction() {
        val videoFile = File(path)
        val deleted = !videoFile.exists() || videoFile.delete()
        activity.adapter?.takeIf { deleted }?.let {
            try {
                // Builds a new list for updateData instead of editing videoList in place.
                val temp: ArrayList<FileModel> = ArrayList<FileModel>()
                temp.addAll(it.videoList.orEmpty())
                // The row is found by the deleted file's path: the position bound with the row
                // goes stale once rows move (a cleared search, an earlier delete).
                temp.removeAll { f -> f.path == path }
                it.updateData(temp)
                // A search or its clearing starts again from originalList: the file leaves it too.
                it.originalList.removeAll { f -> f.path == path }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // The rescan runs whether or not the delete or the list update succeeded.
        VideoScanner.scanVideoFiles(activity)
        // The rescan covers videos only: a deleted song leaves the audio list here.
        if (deleted) AudioListHolder.instance?.let { it.files = it.files?.filter { f -> f.path != path } }
    }
}
