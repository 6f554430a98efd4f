package com.zenvizo.xtreamproiptv.models

import com.google.gson.annotations.SerializedName

/**
 * One programme of a channel. From the server (get_short_epg, get_simple_data_table) the title
 * and description are base64 text, decoded where they are shown; listings built from the
 * imported XMLTV guide are plain text and have isExternalEpg set.
 */
class EpgListing {

    /** "yyyy-MM-dd HH:mm:ss". */
    @SerializedName("start")
    var start: String? = null

    @SerializedName("end")
    var end: String? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("description")
    var description: String? = null

    /** 1 when the server keeps a catch-up recording of the programme. */
    @SerializedName("has_archive")
    var hasArchive: Int = 0

    /** True for listings built from the imported XMLTV guide. */
    @Transient
    var isExternalEpg: Boolean = false

    /** Start and stop in epoch milliseconds, set for XMLTV listings. */
    @Transient
    var externalStartTimeStamp: Long = 0L

    @Transient
    var externalStopTimeStamp: Long = 0L
}
