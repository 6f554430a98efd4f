package app.files.cache

import com.zenvizo.xtreamproiptv.ndplayer.models.FileModel

/**
 * Holds a list of files that can be shared across the app.
 */
class VideoListHolder {
    /**
     * Null until a list is assigned. The instance slot stays null until some caller sets it.
     */
    @JvmField
    var files: List<FileModel>? = null

    companion object {

        @JvmField
        var instance: VideoListHolder? = null
    }
}
