package app.files.cache

import com.zenvizo.xtreamproiptv.ndplayer.models.FileModel

/**
 * The shared instance stays null until a caller assigns it. The files list can also be null.
 */
class ImageListHolder {

    var files: List<FileModel>? = null

    companion object {
        var instance: ImageListHolder? = null
    }
}
