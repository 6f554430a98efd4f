/*
 * Turns locally stored EPG rows for a stream's channel into EpgListing objects. getEpgListings
 * reads every row for the channel into EpgEntry objects, finds the programme airing now, parses
 * start and stop timestamps for it and the rows after it, and converts each through toEpgListing.
 * The database is opened and closed within each call.
 */
package app.ui.dialog

import app.callback.AppUtils
import app.data.EpgDatabase
import app.model.EpgEntry
import com.zenvizo.xtreamproiptv.models.EpgListing
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import org.joda.time.LocalDateTime

fun toEpgListing(epgEntry: EpgEntry): EpgListing {
    return EpgListing().apply {
        this.start = epgEntry.start
        this.end = epgEntry.end
        // The timestamps are copied as already parsed, so callers set them on the entry before
        // converting it.
        this.externalStartTimeStamp = epgEntry.startTimeStamp
        this.externalStopTimeStamp = epgEntry.stopTimeStamp
        this.isExternalEpg = true
        this.title = epgEntry.title
        this.description = epgEntry.description
    }
}

/**
 * Reads the EPG entries of the stream's channel and returns the programme airing now
 * followed by the next ones, stopping once [maxCount] listings are collected.
 */
fun getEpgListings(streamData: StreamDataModel?, maxCount: Int): ArrayList<EpgListing> {
    val listings = ArrayList<EpgListing>()
    if (streamData == null) return listings

    // A null or empty epgChannelId falls back to streamId.
    val epgIdentifier = if (streamData.epgChannelId.isNullOrEmpty()) streamData.streamId else streamData.epgChannelId
    val epgId = epgIdentifier.orEmpty()
    
    val entries = ArrayList<EpgEntry>()
    val sql = "SELECT * FROM epg WHERE channel_id=?"
    val database = EpgDatabase.getInstance()
    
    var cursor: android.database.Cursor? = null
    try {
        // The readable handle is stored on the singleton before querying, and closeDatabase in
        // finally releases it on every path.
        database.database = database.readableDatabase
        cursor = database.database?.rawQuery(sql, arrayOf(epgId))
        if (cursor != null && cursor.moveToFirst()) {
            do {
                val entry = EpgEntry()
                entry.title = cursor.getString(cursor.getColumnIndex("title"))
                entry.start = cursor.getString(cursor.getColumnIndex("start"))
                entry.end = cursor.getString(cursor.getColumnIndex("stop"))
                entry.description = cursor.getString(cursor.getColumnIndex("description"))
                entry.channelId = cursor.getString(cursor.getColumnIndex("channel_id"))
                entries.add(entry)
            } while (cursor.moveToNext())
        }
    } catch (e: Exception) {
        // On failure, rows read before the error are kept and still scanned below.
        e.printStackTrace()
    } finally {
        cursor?.close()
        database.closeDatabase()
    }

    if (entries.isNotEmpty()) {
        entries.forEachIndexed { index, epgEntry ->
            val start = AppUtils.parseXtreamTimestamp(epgEntry.start)
            val end = AppUtils.parseXtreamTimestamp(epgEntry.end)
            val now = LocalDateTime.now().toDateTime().millis + getEpgTimeShiftMillis()

            // Both bounds are inclusive, so a programme ending exactly now still counts as airing.
            if (start <= now && end >= now) {
                epgEntry.startTimeStamp = start
                epgEntry.stopTimeStamp = end
                listings.add(toEpgListing(epgEntry))
                
                // Any maxCount of 1 or less, including 0, returns just the current programme.
                if (maxCount <= 1) return listings
                // The query has no ORDER BY, so the following programmes are the rows after it in
                // returned order. Example: maxCount 3 with rows A, B (now), C, D gives B, C, D.
                for (j in (index + 1) until entries.size) {
                    val nextEntry = entries[j]
                    nextEntry.startTimeStamp = AppUtils.parseXtreamTimestamp(nextEntry.start)
                    nextEntry.stopTimeStamp = AppUtils.parseXtreamTimestamp(nextEntry.end)
                    listings.add(toEpgListing(nextEntry))
                    if (listings.size >= maxCount) return listings
                }
            }
        }
    }
    return listings
}
