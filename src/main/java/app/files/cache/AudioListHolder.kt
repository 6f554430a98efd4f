/*
 * A global slot whose companion instance, once set, shares one nullable FileModel list across
 * callers.
 */
package app.files.cache

import com.zenvizo.xtreamproiptv.ndplayer.models.FileModel

class AudioListHolder {
    @JvmField
    var files: List<FileModel>? = null

    companion object {
        @JvmField
        var instance: AudioListHolder? = null
    }
}
