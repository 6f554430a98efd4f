/*
 * Robolectric tests for EPG time rules: parsing the timestamp forms AppUtils.parseXtreamTimestamp
 * accepts, choosing programmes from the local epg table under the epg_time_shift preference, and
 * ending the wait when a catch-up EPG request is answered by a redirect. Programme rows are
 * written straight into the EpgDatabase table. The preference is changed between lookups, so each
 * getEpgListings call sees the shift set just before it.
 */
package app.ui.dialog

import android.content.ContentValues
import app.callback.AppUtils
import app.callbacks.EpgListener
import app.data.AppPreferences
import app.data.EpgDatabase
import com.zenvizo.xtreamproiptv.models.SingleEPGModel
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class EpgRulesTest {

    @Test
    fun xmltvAndServerTimestamps() {
        // All three forms must give the same instant. An XMLTV time with +0000, the same wall time
        // an hour later at +0100 (10:00 +0100 is 09:00 UTC), and epoch seconds, which come back as
        // milliseconds.
        assertEquals(1797498000000L, AppUtils.parseXtreamTimestamp("20261217090000 +0000"))
        assertEquals(1797498000000L, AppUtils.parseXtreamTimestamp("20261217100000 +0100"))
        assertEquals(1797498000000L, AppUtils.parseXtreamTimestamp("1797498000"))
        val local = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse("2026-12-17 09:00:00")!!.time
        // A plain yyyy-MM-dd HH:mm:ss value has no zone and is read in the default time zone, as
        // the expected value is built here.
        assertEquals(local, AppUtils.parseXtreamTimestamp("2026-12-17 09:00:00"))
        // Text that matches no accepted form gives 0, not an exception.
        assertEquals(0L, AppUtils.parseXtreamTimestamp("tomorrow"))
    }

    /** Imported programmes: the one airing at now + epg_time_shift hours comes first, then the next. */
    @Test
    fun timeShiftPicksTheProgrammeAiringAtTheShiftedTime() {
        val xmltv = SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        val hour = 3_600_000L
        // Rounding down to the whole hour makes P0 the programme airing now, P-1 the previous hour
        // and P1..P3 the hours after.
        val base = System.currentTimeMillis() / hour * hour
        val db = EpgDatabase.getInstance().writableDatabase
        for (h in -1..3) {
            db.insert("epg", null, ContentValues().apply {
                put("title", "P$h"); put("channel_id", "n.us")
                put("start", xmltv.format(Date(base + h * hour))); put("stop", xmltv.format(Date(base + (h + 1) * hour)))
            })
        }
        val channel = StreamDataModel().apply { streamId = "9"; epgChannelId = "n.us" }
        // With no shift, the list starts at the programme on air and the count 2 adds the next
        // one.
        assertEquals(listOf("P0", "P1"), getEpgListings(channel, 2).map { it.title })
        AppPreferences.prefs!!.edit().putString("epg_time_shift", "+2").commit()
        // A shift of +2 moves the lookup to two hours ahead, so P2 is on air.
        assertEquals(listOf("P2"), getEpgListings(channel, 1).map { it.title })
        // parseServerDateToMillis adds the stored shift: the same wall time parses 2 hours,
        // 7,200,000 ms, later than a plain parse.
        assertEquals(2 * hour, AppUtils.parseServerDateToMillis("2026-12-17 09:00:00") -
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse("2026-12-17 09:00:00")!!.time)
        AppPreferences.prefs!!.edit().putString("epg_time_shift", "-1").commit()
        // A negative shift of -1 reaches back to the programme from the previous hour.
        assertEquals(listOf("P-1"), getEpgListings(channel, 1).map { it.title })
    }

    /** A catch-up EPG request answered by a 302 without a Location ends the wait (onStart). */
    @Test
    fun aRedirectWithoutLocationEndsTheWait() {
        var started = false
        // onStart marks the wait as over. Any delivered EPG fails the test, since a redirect reply
        // carries no data.
        val listener = object : EpgListener {
            override fun onStart() { started = true }
            override fun onEpgLoaded(epgData: SingleEPGModel?) { throw AssertionError("no EPG expected") }
        }
        val call = RetrofitClient.createRetrofit("http://localhost/").create(PlayerApiService::class.java)
            .postShortEpg("u", "p", "get_simple_data_table", "9")!!
        // The 302 carries no Location header, so there is nowhere to retry.
        val raw = okhttp3.Response.Builder().request(Request.Builder().url("http://localhost/player_api.php").build())
            .protocol(Protocol.HTTP_1_1).code(302).message("Found").build()
        EpgResponseHandler(listener, "9").onResponse(call, Response.error("".toResponseBody(), raw))
        // onStart has already run when onResponse returns, so this check needs no polling.
        assertTrue(started)
    }
}
