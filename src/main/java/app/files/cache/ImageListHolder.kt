/*
 * A static companion instance holds a single shared, nullable FileModel list for any caller to
 * read or replace.
 */
package app.files.cache

import com.zenvizo.xtreamproiptv.ndplayer.models.FileModel

class ImageListHolder {

    @JvmField
    var files: List<FileModel>? = null

    companion object {
        @JvmField
        var instance: ImageListHolder? = null
    }
}
