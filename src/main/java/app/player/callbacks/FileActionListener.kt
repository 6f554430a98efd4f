/*
 * Callback contract for per-file actions on a FileModel: open, select, progress with an Int view
 * value, and remove.
 */
package app.player.callbacks

import com.zenvizo.xtreamproiptv.ndplayer.models.FileModel

interface FileActionListener {
    fun onFileOpen(fileModel: FileModel)

    fun onFileSelect(fileModel: FileModel)

    fun onFileProgress(fileModel: FileModel, view: Int)
    fun onFileRemove(fileModel: FileModel)
}
