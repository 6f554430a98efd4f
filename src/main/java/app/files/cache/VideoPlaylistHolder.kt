package app.files.cache

import com.zenvizo.xtreamproiptv.ndplayer.models.FileModel

/**
 * The video files of the folder being browsed, in list order; the file player plays through them.
 */
class VideoPlaylistHolder {
    @JvmField
    var files: List<FileModel>? = null

    companion object {
        @JvmField
        var instance: VideoPlaylistHolder? = null
    }
}
