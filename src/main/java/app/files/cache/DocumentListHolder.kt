package app.files.cache

import com.zenvizo.xtreamproiptv.ndplayer.models.FileModel

/**
 * Holds a list of files that can be shared across the app.
 */
class DocumentListHolder {
    /**
     * The shared instance stays null until a caller assigns it. The files list can also be null.
     */
    @JvmField
    var files: List<FileModel>? = null

    companion object {
        @JvmField
        var instance: DocumentListHolder? = null
    }
}
