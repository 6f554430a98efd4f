/*
 * Turns file-menu choices for a recording into actions on RecordingActivity: sharing the file
 * through a system chooser, asking for delete confirmation through DeleteRecordingListener, or
 * showing the file details.
 */
package app.listeners

import android.content.Intent
import android.net.Uri
import app.callback.AppUtils
import app.player.callbacks.FileActionListener
import com.zenvizo.xtreamproiptv.activities.RecordingActivity
import com.zenvizo.xtreamproiptv.ndplayer.models.FileModel

class RecordingMenuCallback(private val activity: RecordingActivity) : FileActionListener {
    override fun onFileOpen(model: FileModel) {
        val stream = model.path
        try {
            // The stored path is parsed as is. A null path makes parse throw, and the catch only
            // logs it.
            val uri = Uri.parse(stream)
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "video/*"
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            activity.startActivity(Intent.createChooser(intent, "Share Video File"))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onFileRemove(model: FileModel) {

    }

    override fun onFileProgress(model: FileModel, position: Int) {
        // A null path becomes an empty string, and it is passed on together with the list
        // position.
        val stream = model.path ?: ""
        AppUtils.showDeleteConfirmDialog(activity, DeleteRecordingListener(stream, activity, position))
    }

    override fun onFileSelect(model: FileModel) {
        AppUtils.showFileInfoDialog(activity, model)
    }
}
