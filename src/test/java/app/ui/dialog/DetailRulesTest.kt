/*
 * Robolectric tests for series info parsing, timeshift addresses and redirect handling in the
 * detail flow. Server replies are built by hand and passed straight to
 * SeriesInfoParser.onResponse, so only the parser's handling is exercised. The Retrofit call
 * object serves only as the call argument and as the base for any retry. Credentials and formats
 * are written into UserPrefs and AppPreferences with commit before the code under test reads them.
 */
package app.ui.dialog

import app.callbacks.SeasonListener
import app.data.AppPreferences
import app.data.UserPrefs
import com.google.gson.JsonParser
import com.zenvizo.xtreamproiptv.models.EpgListing
import com.zenvizo.xtreamproiptv.models.EpisodeSeasonModel
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Response
import support.Panel

@RunWith(RobolectricTestRunner::class)
class DetailRulesTest {

    /**
     * The parser reports through the listener. Any onError fails the test at once, and
     * onSeasonsLoaded stores the list that is returned.
     */
    private fun parse(body: String): List<EpisodeSeasonModel> {
        var got: List<EpisodeSeasonModel>? = null
        val listener = object : SeasonListener {
            override fun onSeasonsLoaded(seasons: ArrayList<EpisodeSeasonModel>?) { got = seasons }
            override fun onError(error: String?) { throw AssertionError(error) }
        }
        // The call points at localhost but is never executed here; the success response below is
        // fed to the parser directly.
        val call = RetrofitClient.createRetrofit("http://localhost/").create(PlayerApiService::class.java)
            .getSeriesInfo("u", "p", "get_series_info", "301")!!
        SeriesInfoParser("20", "301", ArrayList(), false, listener)
            .onResponse(call, Response.success(JsonParser.parseString(body).asJsonObject))
        // got is already set when onResponse returns, so a synchronous success path is required.
        // If nothing were delivered, this !! would throw.
        return got!!
    }

    @Test
    fun seriesInfoEpisodesAsObjectOfSeasonsOrArrayOfSeasons() {
        val ep1 = """{"id":"3011","title":"Pilot","container_extension":"mkv","season":1,"added":"17","info":{"plot":"P","duration":"00:45:00"}}"""
        val ep2 = """{"id":"3021","title":"Return","container_extension":"mp4","season":2,"added":"18"}"""
        // The same two episodes come once as an object keyed by season number and once as an array
        // of season arrays, and both must flatten to the same ordered list.
        for (body in listOf("""{"episodes":{"1":[$ep1],"2":[$ep2]}}""", """{"episodes":[[$ep1],[$ep2]]}""")) {
            val eps = parse(body)
            // The string ids "3011" and "3021" come out as the integers 3011 and 3021. Season,
            // extension and the plot nested under info are read as well.
            assertEquals(listOf(3011, 3021), eps.map { it.e_id })
            assertEquals(listOf(1, 2), eps.map { it.season })
            assertEquals(listOf("mkv", "mp4"), eps.map { it.containerExtension })
            assertEquals("P", eps[0].plot)
        }
    }

    @Test
    fun timeshiftUrlCarriesLengthInMinutesAndStartTime() {
        UserPrefs.prefs!!.edit().putString("url", "http://h:80/").putString("username", "al")
            .putString("password", "pw").commit()
        // The slot runs 10:00 to 11:30, giving 90 minutes. The start shows in the address as
        // 2026-12-17:10-00.
        val epg = EpgListing().apply { start = "2026-12-17 10:00:00"; end = "2026-12-17 11:30:00" }
        // The address is url, then timeshift, then username, password, minutes, start, and the
        // stream id with the live format extension; .ts is used when no format is stored.
        assertEquals("http://h:80/timeshift/al/pw/90/2026-12-17:10-00/101.ts", StreamLauncher.getTimeshiftUrl(epg, "101"))
        AppPreferences.prefs!!.edit().putString("live_format", ".m3u8").commit()
        assertEquals("http://h:80/timeshift/al/pw/90/2026-12-17:10-00/101.m3u8", StreamLauncher.getTimeshiftUrl(epg, "101"))
        // An empty live_format falls back to .ts, just as when none is set.
        AppPreferences.prefs!!.edit().putString("live_format", "").commit()
        assertEquals("http://h:80/timeshift/al/pw/90/2026-12-17:10-00/101.ts", StreamLauncher.getTimeshiftUrl(epg, "101"))
        // A listing without an end time yields an empty string instead of an address.
        assertEquals("", StreamLauncher.getTimeshiftUrl(EpgListing().apply { start = epg.start }, "101"))
    }

    /** A 302 to a path-only Location is retried on the request's host and delivers the series. */
    @Test
    fun seriesInfoFollowsARelativeRedirect() {
        // These credentials must match what the panel accepts, because the retry really goes to
        // the server.
        UserPrefs.prefs!!.edit().putString("username", "alice").putString("password", "alice123").commit()
        var got: List<EpisodeSeasonModel>? = null
        val listener = object : SeasonListener {
            override fun onSeasonsLoaded(seasons: ArrayList<EpisodeSeasonModel>?) { got = seasons }
            override fun onError(error: String?) { throw AssertionError(error) }
        }
        val call = RetrofitClient.createRetrofit(Panel.url).create(PlayerApiService::class.java)
            .getSeriesInfo("alice", "alice123", "get_series_info", "301")!!
        val query = "username=alice&password=alice123&action=get_series_info&series_id=301"
        // The 302 reply's Location holds only a path and query. The parser has to put it on the
        // original request's host and fetch again.
        val raw = okhttp3.Response.Builder().request(Request.Builder().url(Panel.url + "player_api.php?" + query).build())
            .protocol(Protocol.HTTP_1_1).code(302).message("Found").header("Location", "/player_api.php?$query").build()
        SeriesInfoParser("20", "301", ArrayList(), false, listener).onResponse(call, Response.error("".toResponseBody(), raw))
        // The retried request completes asynchronously, so the test polls until the listener has
        // been called.
        Panel.waitFor { got != null }
        // The five episode ids are what the panel serves for series 301, in season order.
        assertEquals(listOf(3011, 3012, 3013, 3021, 3022), got!!.map { it.e_id })
    }
}
