package app.actions

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import app.callback.AppUtils
import app.folders.VideoDetailAdapter
import app.player.callbacks.FileActionListener
import com.zenvizo.xtreamproiptv.ndplayer.activities.DetailActivity
import com.zenvizo.xtreamproiptv.ndplayer.models.FileModel

/**
 * Opens the per-file options dialog and routes its choices to FileActionCallbacks.
 */
class FileOptionsHandler(private val activity: DetailActivity) : VideoDetailAdapter.OnItemClickListener {

    override fun onItemClick(model: FileModel, position: Int) {
        AppUtils.showFileOptionsDialog(activity, model, position, FileActionCallbacks(activity))
    }

    private class FileActionCallbacks(private val activity: DetailActivity) : FileActionListener {

        /**
         * Shares the file through a chooser with the SEND action and a video MIME type.
         */
        override fun onFileOpen(model: FileModel) {
            val context: Context = activity
            try {
                // The stored path is parsed; a plain file path (no scheme) is shared as its media
                // store link (the row's id), which receiving apps can open with the read grant.
                var uri = Uri.parse(model.path)
                if (uri.scheme == null && !model.id.isNullOrEmpty()) {
                    val table = if (activity.mediaType == "type_audio") MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    else MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    uri = Uri.withAppendedPath(table, model.id)
                }
                val intent = Intent("android.intent.action.SEND")
                intent.type = "video/*"
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.putExtra("android.intent.extra.STREAM", uri)
                context.startActivity(Intent.createChooser(intent, "Share Video File"))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onFileRemove(model: FileModel) {
        }

        override fun onFileSelect(model: FileModel) {
            AppUtils.showFileInfoDialog(activity, model)
        }

        /**
         * Hands a DeleteFileAction to the confirm dialog; the row of the file's path is removed. A
         * null path is passed on as an empty string.
         */
        override fun onFileProgress(model: FileModel, position: Int) {
            AppUtils.showDeleteConfirmDialog(
                activity,
                DeleteFileAction(model.path?:"", activity, position)
            )
        }
    }
}
