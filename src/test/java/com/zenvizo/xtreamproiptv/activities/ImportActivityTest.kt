/*
 * Robolectric tests of the import screen, which downloads an account's categories and streams into
 * the local stream database and then starts the dashboard. Most tests sign in and import through
 * Panel against the test server. They then read the stored counts back with raw SQL through count,
 * rows and categories, and the expected numbers match the server's default data. runImport builds
 * the activity with a chosen intent action and polls until it has queued its next activity,
 * because the download finishes off the main thread. The cases are a full import, a skip path, a
 * missing server section, a one-type refresh and a stale store version.
 */
package com.zenvizo.xtreamproiptv.activities

import android.app.Activity
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import app.data.AppPreferences
import app.data.StreamDatabaseHelper
import app.data.UserPrefs
import app.ui.dialog.handleImportOperation
import com.velbevel.plumeottpro.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.IptvServer
import support.Panel
import java.nio.file.Path

@RunWith(RobolectricTestRunner::class)
class ImportActivityTest {

    /**
     * Opens the stream database helper on the test application, runs the query and returns the
     * integer in the first column of the first row; it is meant for COUNT(*) queries, which always
     * yield one row.
     */
    private fun count(sql: String): Int {
        val db = StreamDatabaseHelper(RuntimeEnvironment.getApplication()).readableDatabase
        db.rawQuery(sql, null).use { it.moveToFirst(); return it.getInt(0) }
    }

    private fun rows(table: String) = count("SELECT COUNT(*) FROM $table")
    /**
     * The type is pasted into the SQL string literal, so only plain words such as live, movie and
     * series are passed.
     */
    private fun categories(type: String) = count("SELECT COUNT(*) FROM table_categories WHERE category_type='$type'")

    /** Runs ImportActivity with [action] until it hands over; returns the activity. */
    private fun runImport(action: String?): Activity {
        // setup drives the activity through create, start and resume; the action, which may be
        // null, selects the import mode.
        val import = Robolectric.buildActivity(ImportActivity::class.java, Intent().setAction(action)).setup()
        // The import completes asynchronously, so this polls for up to 30000 ms until a started
        // activity is recorded; peek leaves it queued, so the caller can still read it with
        // nextStartedActivity.
        Panel.waitFor(30000) { shadowOf(import.get()).peekNextStartedActivity() != null }
        return import.get()
    }

    @Test
    fun importStoresTheAccountsCategoriesAndStreamsThenOpensTheDashboard() {
        val import = Panel.signInAndImport()
        assertEquals(DashboardActivity::class.java.name, shadowOf(import).nextStartedActivity.component?.className)
        // Expected categories per type: three live, three movie and two series, from the server's
        // default data.
        assertEquals(listOf(3, 3, 2), listOf(categories("live"), categories("movie"), categories("series")))
        assertEquals(listOf(6, 5, 2), listOf(rows("table_live_stream"), rows("table_movies_stream"), rows("table_series_stream")))
        assertTrue(rows("table_back_drop") > 0)
        assertEquals("6", AppPreferences.getLiveCount())
        // The loading label must have been given text during the import.
        assertTrue(import.findViewById<TextView>(R.id.tvLoading).text.isNotEmpty())
    }

    @Test
    fun alreadyDataLoadedWithDataPresentSkipsTheDownload() {
        Panel.signInAndImport()
        // Any download attempt would now fail, so reaching the dashboard with all six live rows
        // still present shows that the stored data was reused.
        UserPrefs.editor!!.putString("url", "http://127.0.0.1:1/").commit()   // nothing answers there
        val again = Robolectric.buildActivity(ImportActivity::class.java, Intent().setAction("already data loaded")).setup().get()
        assertEquals(DashboardActivity::class.java.name, shadowOf(again).nextStartedActivity.component?.className)
        assertEquals(6, rows("table_live_stream"))
    }

    @Test
    fun aServerErrorLeavesThatPartEmptyAndTheRestImported() {
        // Removing the movies entry makes that request fail while live and series still answer;
        // port 0 lets the system pick a free port.
        val data = IptvServer.loadData(Path.of(IptvServer.DEFAULT_DATA)).apply { remove("movies") }
        val broken = IptvServer.start(0, data)
        try {
            // The activity is only built and never set up, so signing in through it starts no
            // import before the URL is pointed at the broken server.
            Panel.signIn(Robolectric.buildActivity(ImportActivity::class.java).get())
            UserPrefs.editor!!.putString("url", broken.baseUrl()).commit()
            val import = runImport(null)
            assertEquals(DashboardActivity::class.java.name, shadowOf(import).nextStartedActivity.component?.className)
            assertEquals(listOf(6, 0, 2), listOf(rows("table_live_stream"), rows("table_movies_stream"), rows("table_series_stream")))
            // Movie categories are still stored although the movie stream list failed, so
            // categories and streams are fetched separately.
            assertEquals(3, categories("movie"))
        } finally {
            broken.stop()
        }
    }

    @Test
    fun refreshOfOneTypeReimportsOnlyThatType() {
        val first = Panel.signInAndImport()
        // Two live rows are removed directly, so a live re-download would show up as the count
        // going back to six.
        StreamDatabaseHelper(first).writableDatabase.execSQL("DELETE FROM table_live_stream WHERE rowid IN (SELECT rowid FROM table_live_stream LIMIT 2)")
        // Consumes the dashboard start left by the first import, so the next read returns the
        // start caused by the refresh.
        shadowOf(first).nextStartedActivity   // the dashboard
        // With "drop only movie" the movie table is emptied and ImportActivity is started again
        // with an action in its intent.
        first.handleImportOperation("drop only movie")
        val next = shadowOf(first).nextStartedActivity
        assertEquals(ImportActivity::class.java.name, next.component?.className)
        assertEquals(0, rows("table_movies_stream"))
        // Runs the new import with the action carried by that intent.
        runImport(next.action)
        assertEquals(5, rows("table_movies_stream"))
        assertEquals(3, categories("movie"))
        assertEquals(5, rows("table_back_drop"))    // the home pager's backdrops are replaced, not added again
        assertEquals(4, rows("table_live_stream"))    // live channels were not downloaded again
        assertEquals(3, categories("live"))
    }

    /** A stream store left at version 1 by an older install is wiped when opened; the import then fills it. */
    @Test
    fun anOldVersion1StoreIsWipedOnOpenAndImportedAfresh() {
        // Creates the database file at the path the helper opens, before any helper has touched
        // it.
        val file = RuntimeEnvironment.getApplication().getDatabasePath("stream_databases.db").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use {
            it.execSQL("CREATE TABLE table_live_stream(name TEXT)")
            it.execSQL("INSERT INTO table_live_stream VALUES('leftover')")
            // Version 1 makes the helper find an older schema the next time it opens the file.
            it.version = 1
        }
        // Opening through rows triggers the helper's version handling, so the leftover row is gone
        // by the time it is counted.
        assertEquals(0, rows("table_live_stream"))
        // the app restarts at the splash screen after the wipe
        assertEquals(SplashActivity::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component?.className)
        Panel.signInAndImport()
        assertEquals(listOf(6, 5), listOf(rows("table_live_stream"), rows("table_movies_stream")))
    }
}
