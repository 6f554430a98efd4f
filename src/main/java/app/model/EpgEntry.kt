package app.model

/**
 * One programme read from the imported XMLTV guide (table epg). start and end are the guide's
 * time text; the time stamps are epoch milliseconds, set once parsed.
 */
class EpgEntry {
    var title: String? = null
    var start: String? = null
    var end: String? = null
    var description: String? = null
    var channelId: String? = null
    var startTimeStamp: Long = 0L
    var stopTimeStamp: Long = 0L
}
