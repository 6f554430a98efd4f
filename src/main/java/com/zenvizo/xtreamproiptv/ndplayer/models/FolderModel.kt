package com.zenvizo.xtreamproiptv.ndplayer.models

/**
 * A folder holding media files, as listed by the file player.
 */
class FolderModel {

    /** Folder name. */
    @JvmField
    var title: String = ""

    @JvmField
    var path: String? = null

    /** "type_video" or "type_audio". */
    @JvmField
    var type: String? = null

    /** Number of media files in the folder. */
    @JvmField
    var vCount: Int = 0

    // ---- Other names for the fields above ----

    val name: String
        get() = title

    val mTitle: String
        get() = title

    val mNoOfFiles: Int
        get() = vCount
}
