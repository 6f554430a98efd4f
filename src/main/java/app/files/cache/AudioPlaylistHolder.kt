package app.files.cache

import com.zenvizo.xtreamproiptv.ndplayer.models.FileModel

/**
 * The audio files of the folder being browsed, in list order; the file player plays through them.
 */
class AudioPlaylistHolder {
    @JvmField
    var files: List<FileModel>? = null

    companion object {
        @JvmField
        var instance: AudioPlaylistHolder? = null
    }
}
