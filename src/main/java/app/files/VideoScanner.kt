/*
 * Queries MediaStore's external video table, builds a FileModel for each file with content, and
 * stores the full list in the shared VideoListHolder, creating the holder on first use. The
 * returned paths follow the same order as the stored models, so index i refers to the same file in
 * both. Any exception returns null, and the holder keeps whatever list it had before.
 */
package app.files

import android.app.Activity
import android.net.Uri
import android.provider.MediaStore
import app.files.cache.VideoListHolder
import com.zenvizo.xtreamproiptv.ndplayer.models.FileModel
import java.io.File

object VideoScanner {
    fun scanVideoFiles(context: Activity): ArrayList<String>? {
        return try {
            // Create temporary list of files which will be saved in the holder
            val allFiles = ArrayList<FileModel>()

            // Scan the video files
            val uri: Uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            val projection =
                arrayOf(
                    MediaStore.Video.VideoColumns.DATA,
                    MediaStore.Video.Media.DISPLAY_NAME,
                    MediaStore.Video.Media.DURATION,
                    MediaStore.Video.Media._ID
                )
            val cursor = context.contentResolver.query(uri, projection, null, null, null)
            val listOfVideoPathsToPlay = ArrayList<String>()
            // A null cursor still replaces the holder's list with an empty one and returns an
            // empty path list.
            if (cursor != null) {
                cursor.use {
                while (cursor.moveToNext()) {
                    // Column indexes 0 to 3 follow the projection order: DATA, DISPLAY_NAME,
                    // DURATION, _ID.
                    val file = File(cursor.getString(0))

                    // Skip empty files
                    if (file.length() > 0) {
                        val fileModel = FileModel()
                        fileModel.path = cursor.getString(0)
                        fileModel.file = file
                        // A null name or duration becomes an empty string; the id is stored as
                        // returned.
                        fileModel.name = cursor.getString(1) ?: ""
                        fileModel.duration = cursor.getString(2) ?: ""
                        fileModel.id = cursor.getString(3)
                        fileModel.type = "type_video"

                        allFiles.add(fileModel)


                        listOfVideoPathsToPlay.add(cursor.getString(0))
                    }
                }
                cursor.close()
                }
            }

            // Save the files in the shared holder
            if (VideoListHolder.instance == null) {
                VideoListHolder.instance = VideoListHolder()
            }
            val holder = VideoListHolder.instance
            holder?.files = allFiles

            listOfVideoPathsToPlay
        } catch (e: Exception) {
            null
        }
    }
}
