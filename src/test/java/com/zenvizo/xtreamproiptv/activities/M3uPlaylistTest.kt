/*
 * Robolectric tests of the M3U playlist path. It runs from the welcome screen to M3uLoginActivity,
 * then to ImportM3uActivity, which downloads and parses the playlist, stores its groups and
 * streams and opens the dashboard. enterPlaylist and runImport chain the screens by replaying each
 * recorded intent into the next built activity, and runImport waits for the import screen to
 * finish because the download is asynchronous. Other tests call the parser directly, check the
 * dashboard's fallback category for a playlist without groups, and drive the failure path with a
 * malformed URL, an unreachable host and a subscriber fed an error.
 */
package com.zenvizo.xtreamproiptv.activities

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapters.StreamCategoryAdapter
import app.adapters.MovieCategoryAdapter
import app.cache.model.LiveCategoryCache
import app.cache.model.SeriesCategoryCache
import app.cache.model.VodCategoryCache
import app.callback.AppUtils
import app.data.RecentWatchDatabase
import app.data.AppPreferences
import app.data.StreamDatabaseHelper
import app.listeners.M3uResultSubscriber
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import io.reactivex.Observable
import com.velbevel.plumeottpro.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import support.Panel

@RunWith(RobolectricTestRunner::class)
class M3uPlaylistTest {

    /** The device is online (validateAndImportUrl asks ConnectivityManager for an internet network). */
    @Before
    fun online() {
        Panel.online()
    }

    /**
     * Returns the first integer of the first row of a query on the stream database, which is the
     * value of a COUNT(*).
     */
    private fun count(sql: String): Int {
        val db = StreamDatabaseHelper(RuntimeEnvironment.getApplication()).readableDatabase
        db.rawQuery(sql, null).use { it.moveToFirst(); return it.getInt(0) }
    }

    /** From the welcome screen to the playlist screen; enters [url] and a name and taps the button. */
    private fun enterPlaylist(url: String): M3uLoginActivity {
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        welcome.findViewById<TextView>(R.id.tv_load_your_playlist_url).performClick()
        // The intent recorded from the welcome click is reused to build the login screen, so any
        // extras it carries reach it.
        val login = Robolectric.buildActivity(M3uLoginActivity::class.java, shadowOf(welcome).nextStartedActivity).setup().get()
        login.findViewById<EditText>(R.id.et_name).setText("Home")
        login.findViewById<EditText>(R.id.et_p3).setText(url)
        login.findViewById<TextView>(R.id.btn_positive).performClick()
        return login
    }

    /** Runs the import screen [login] started until it finishes. */
    private fun runImport(login: M3uLoginActivity): ImportM3uActivity {
        val next = shadowOf(login).nextStartedActivity
        assertEquals(ImportM3uActivity::class.java.name, next.component?.className)
        val import = Robolectric.buildActivity(ImportM3uActivity::class.java, next).setup().get()
        // Polls for up to 30000 ms; the import screen finishes itself both when the import
        // succeeds and when it fails.
        Panel.waitFor(30000) { import.isFinishing }
        return import
    }

    @Test
    fun playlistUrlFromTheWelcomeScreenImportsTheGroupsAndOpensTheDashboard() {
        // type=m3u_plus asks the test server for a playlist whose entries carry group-title
        // attributes.
        val login = enterPlaylist(Panel.url + "get.php?username=alice&password=alice123&type=m3u_plus&output=ts")
        val import = runImport(login)
        assertEquals(DashboardActivity::class.java.name, shadowOf(import).nextStartedActivity.component?.className)
        // A successful import records the login type and the logged-in flag in preferences.
        assertEquals("xtream code m3u", AppPreferences.prefs!!.getString("login_type", ""))
        assertTrue(AppPreferences.prefs!!.getBoolean("userLogin", false))
        assertEquals(6, count("SELECT COUNT(*) FROM table_live_stream"))
        assertEquals(5, count("SELECT COUNT(*) FROM table_movies_stream"))
        assertTrue(count("SELECT COUNT(*) FROM table_series_stream") > 0)
        // The News group becomes exactly one category row.
        assertEquals(1, count("SELECT COUNT(*) FROM table_categories WHERE category_name='News'"))
    }

    @Test
    fun aPlaylistWithoutGroupsShowsItsMoviesAndSeriesUnderUncategorised() {
        for (c in listOf(StreamDatabaseHelper::class.java, RecentWatchDatabase::class.java))
            // Clears each helper's static instance by reflection, so this test opens fresh helpers
            // instead of ones cached by an earlier test; the category caches are cleared for the
            // same reason.
            c.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        VodCategoryCache.categories = null; SeriesCategoryCache.categories = null; LiveCategoryCache.categories = null
        // type=m3u returns a playlist without group attributes.
        val import = runImport(enterPlaylist(Panel.url + "get.php?username=alice&password=alice123&type=m3u&output=ts"))
        Panel.bindVpnService()
        val dash = Robolectric.buildActivity(DashboardActivity::class.java, shadowOf(import).nextStartedActivity).setup().get()
        for ((tab, table) in listOf(R.id.ll_movie to "movies", R.id.ll_series to "series", R.id.ll_live to "live")) {
            dash.findViewById<View>(tab).performClick()
            // Lets posted loads finish: ten rounds of draining the main looper, with 50 ms pauses
            // for background work.
            repeat(10) { ShadowLooper.idleMainLooper(); Thread.sleep(50) }
            val adapter = dash.findViewById<View>(R.id.container).findViewById<RecyclerView>(R.id.recyclerView).adapter
            // The movie tab uses MovieCategoryAdapter and the other tabs use
            // StreamCategoryAdapter.
            val shown = (adapter as? MovieCategoryAdapter)?.categories ?: (adapter as StreamCategoryAdapter).categories!!
            // Each tab shows a single category, the uncategorised label, and its sortOrder holds
            // the number of stored streams of that type; five movies, for example, give the label
            // followed by " 5".
            assertEquals(listOf(dash.getString(R.string.uncategories) + " " + count("SELECT COUNT(*) FROM table_${table}_stream")),
                shown.map { "${it.categoryName} ${it.sortOrder}" })
        }
    }

    @Test
    fun parserTakesGroupsAttributesAndTypeFromThePath() {
        val list = AppUtils.parseM3uPlaylist(
            """
            #EXTM3U
            #EXTINF:-1 tvg-id="n.us" tvg-name="News One" tvg-logo="http://h/n.png" group-title="News",News One HD
            http://h/live/u/p/1.ts
            #EXTINF:-1 group-title="Films",Film A
            http://h/movie/u/p/2.mkv
            #EXTINF:-1 group-title="News",News Two
            http://h/live/u/p/3.ts
            #EXTINF:-1,Show S01 E01
            http://h/series/u/p/4.mp4
            """.trimIndent(), null
        )
        // The type comes from the path segment of the URL (live, movie or series), not from the
        // attributes.
        assertEquals(listOf("live", "movie", "live", "series"), list.map { it.streamType })
        // The name is the text after the comma of the EXTINF line, not tvg-name, as in "News One
        // HD" becoming "News One".
        assertEquals(listOf("News One", "Film A", "News Two", "Show S01 E01"), list.map { it.name })
        // The same group-title gives the same category id, and different groups give different
        // ids.
        assertEquals(list[0].categoryId, list[2].categoryId)
        assertTrue(list[0].categoryId != list[1].categoryId)
        assertEquals("n.us", list[0].epgChannelId)
        assertEquals("http://h/n.png", list[0].streamIcon)
        // The stream URL itself becomes the stream id.
        assertEquals("http://h/live/u/p/1.ts", list[0].streamId)
        assertNull(list[1].streamIcon)
        // An entry without group-title gets an empty category name, and one without tvg-logo gets
        // a null icon.
        assertEquals("", list[3].categoryName)
        // The extension is taken from the suffix of the URL.
        assertEquals("mkv", list[1].containerExtension)
    }

    @Test
    fun badUrlIsRefusedAndAnUnreachableOneShowsUnableToLoad() {
        val refused = enterPlaylist("not a url")
        // Malformed text is refused on the form with an error, and no import starts.
        assertEquals(refused.getString(R.string.invalid_url), refused.findViewById<EditText>(R.id.et_p3).error?.toString())
        assertNull(shadowOf(refused).nextStartedActivity)

        // Port 1 on localhost has nothing listening, so the download fails.
        val import = runImport(enterPlaylist("http://127.0.0.1:1/playlist.m3u"))
        // A failure opens no other screen and shows a custom toast, whose text view holds the
        // message.
        assertNull(shadowOf(import).nextStartedActivity)
        assertEquals(import.getString(R.string.unable_load_file),
            ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.text).text.toString())
    }

    /** A download or parse that ends in an error shows unable-to-load and closes the import screen. */
    @Test
    fun aFailedPlaylistParseShowsUnableToLoadAndCloses() {
        val login = enterPlaylist(Panel.url + "get.php?username=alice&password=alice123&type=m3u_plus&output=ts")
        val import = Robolectric.buildActivity(ImportM3uActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
        import.importDisposable!!.dispose()    // the real download is dropped; its stage ends in an error instead
        // The subscriber is given the import activity itself; by the time subscribe returns, the
        // error has finished the activity and shown the toast.
        Observable.error<ArrayList<StreamDataModel>>(java.io.IOException("unreadable playlist")).subscribe(M3uResultSubscriber(import))
        assertTrue(import.isFinishing)
        assertEquals(import.getString(R.string.unable_load_file),
            ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.text).text.toString())
    }
}
