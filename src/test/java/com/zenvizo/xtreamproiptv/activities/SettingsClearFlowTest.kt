/*
 * Exercises the settings screen, the startup auto-update path and the clear screen, reading the
 * results straight from AppPreferences and the stream database. Most tests click a control on a
 * SettingActivity, assert the stored key, then build a fresh SettingActivity to show the control
 * comes back in that state. Others follow a setting into its effect: the movie tab's category rows
 * read by movieRows(), the live URL built by StreamLauncher, and whether startup imports again for
 * an account whose stored date is old. The last test inserts favourites directly and clears one
 * stream type through ClearActivity's confirmation dialog.
 */
package com.zenvizo.xtreamproiptv.activities

import android.app.Activity
import android.content.Intent
import android.net.NetworkCapabilities
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.data.AppPreferences
import app.data.StreamDatabaseHelper
import app.ui.category.CategoryFragment
import app.ui.category.StreamCategoryFragment
import app.ui.dialog.StreamLauncher
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import support.Panel

@RunWith(RobolectricTestRunner::class)
class SettingsClearFlowTest {

    /**
     * Opened with an intent from an activity the test still holds, so that activity (dashboard or
     * import screen) can be checked again after a setting changes.
     */
    private fun openSettings(from: android.app.Activity) =
        Robolectric.buildActivity(SettingActivity::class.java, Intent(from, SettingActivity::class.java)).setup().get()

    @Test
    fun radioGroupsAndSwitchesStoreTheirKeysAndComeBackChecked() {
        val s = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        // the user-agent block is hidden with its container
        assertFalse(s.findViewById<View>(R.id.editTextUserAgent).isShown || s.findViewById<View>(R.id.buttonUserAgentSave).isShown)
        // One button per radio group; the same list is reused below as the set that must come back
        // checked on a reopened screen.
        val radios = listOf(R.id.radio_cast_ts, R.id.radio_24, R.id.radio_software_decoder, R.id.radio_internal, R.id.radio_vlc)
        radios.forEach { s.findViewById<RadioButton>(it).performClick() }
        s.findViewById<CheckBox>(R.id.checkbox_channel_last_play).performClick()
        s.findViewById<CheckBox>(R.id.checkboxEpgProgressBar).performClick()
        val p = AppPreferences.prefs!!
        // the cast group stores its own buttons' format
        assertEquals(".ts", p.getString("cast_live_format", ""))
        assertEquals("HH:mm", p.getString("time_format", ""))
        assertEquals("vlc", p.getString("selectedplayer", ""))
        // Each boolean is read with a true default, so the check fails unless that key was written
        // as false.
        assertFalse(p.getBoolean("decoder", true) || p.getBoolean("external_epg", true) || p.getBoolean("hideEpgProgressbar", true))
        // Read with a false default, so true proves the last-play checkbox wrote its key.
        assertTrue(p.getBoolean("auto_play_live_channel", false))
        val again = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        radios.forEach { assertTrue(again.findViewById<RadioButton>(it).isChecked) }
        assertTrue(again.findViewById<CheckBox>(R.id.checkbox_channel_last_play).isChecked)
        // Clicked once, the progress-bar box reopens unchecked, matching hideEpgProgressbar stored
        // as false above.
        assertFalse(again.findViewById<CheckBox>(R.id.checkboxEpgProgressBar).isChecked)
    }

    @Test
    fun epgShiftAndTheM3uEpgUrlAreStoredAndRestored() {
        // The m3u login type is stored before the screen is built, so the screen reads it during
        // setup.
        AppPreferences.editor!!.putString("login_type", "xtream code m3u").commit()
        val s = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val spinner = s.findViewById<Spinner>(R.id.spinner)
        spinner.setSelection(14)
        // A Spinner reports its selection only after a layout pass and a turn of the main looper,
        // so it is measured, laid out and the looper idled before the stored shift is read.
        spinner.measure(0, 0)
        spinner.layout(0, 0, 400, 100)
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        // The stored value is the selected item's text, not its index; index 14 is checked
        // separately when the screen is reopened.
        assertEquals(spinner.selectedItem.toString(), AppPreferences.prefs!!.getString("epg_time_shift", ""))

        val url = s.findViewById<EditText>(R.id.editTextEpgUrl)
        val save = s.findViewById<Button>(R.id.buttonSaveEPG)
        // An empty field gets the "required" error on the EditText.
        save.performClick()
        assertEquals(s.getString(R.string.required), url.error?.toString())
        url.setText("ftp://guide")
        save.performClick()
        // An ftp address leaves epg_url unset; the empty default is what comes back.
        assertEquals("", AppPreferences.prefs!!.getString("epg_url", ""))
        url.setText("http://guide/xmltv.php")
        save.performClick()
        assertEquals("http://guide/xmltv.php", AppPreferences.prefs!!.getString("epg_url", ""))

        // A new screen must restore both the spinner index and the saved URL from preferences.
        val again = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        assertEquals(14, again.findViewById<Spinner>(R.id.spinner).selectedItemPosition)
        assertEquals("http://guide/xmltv.php", again.findViewById<EditText>(R.id.editTextEpgUrl).text.toString())
    }

    /** The movie tab's category rows once loaded: title to the shown count (null when hidden). */
    private fun movieRows(dash: DashboardActivity): List<Pair<String, String?>> {
        // Home is clicked first so each call opens the movie tab afresh rather than clicking the
        // tab already shown.
        dash.findViewById<View>(R.id.ll_home).performClick()
        dash.findViewById<View>(R.id.ll_movie).performClick()
        val fragment = dash.currentFragment as CategoryFragment
        Panel.waitFor { (fragment.view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.itemCount ?: 0) > 0 }
        val rv = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // A 5000-pixel-tall layout gives room for every category row to become a child, since only
        // laid-out children are read below.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 5000)
        // A row whose tv_count is not VISIBLE maps to null, so hidden counts cannot pass as stale
        // text.
        return (0 until rv.childCount).map { rv.getChildAt(it) }.map { row ->
            row.findViewById<TextView>(R.id.tv_title).text.toString() to
                row.findViewById<TextView>(R.id.tv_count).takeIf { it.visibility == View.VISIBLE }?.text?.toString()
        }
    }

    @Test
    fun categoryScreenTypeHideAllAndHideCountsChangeTheMoviesTab() {
        val import = Panel.signInAndImport()
        val dash = Robolectric.buildActivity(DashboardActivity::class.java, shadowOf(import).nextStartedActivity).setup().get()
        ShadowLooper.idleMainLooper()
        val before = movieRows(dash)
        // Before any change, every row shows a count and there is no "All" row.
        assertTrue(before.isNotEmpty() && before.all { it.second != null })
        assertFalse(before.any { it.first == dash.getString(R.string.all) })

        val settings = openSettings(dash)
        // The category-screen box switches the movie tab to StreamCategoryFragment; the second
        // click switches it back, since movieRows() casts to CategoryFragment.
        settings.findViewById<CheckBox>(R.id.checkbox_movie_cat).performClick()
        dash.findViewById<View>(R.id.ll_home).performClick()
        dash.findViewById<View>(R.id.ll_movie).performClick()
        assertTrue(dash.currentFragment is StreamCategoryFragment)
        settings.findViewById<CheckBox>(R.id.checkbox_movie_cat).performClick()

        // "hide all" off clears the category list the movie screen keeps
        settings.findViewById<CheckBox>(R.id.checkbox_hide_all_movie_cat).performClick()
        settings.findViewById<CheckBox>(R.id.checkboxHideCounts).performClick()
        // Afterwards "All" is the first row and every count is hidden.
        val after = movieRows(dash)
        assertEquals(dash.getString(R.string.all), after.first().first)
        assertTrue(after.all { it.second == null })
    }

    @Test
    fun autoDataUpdateAtStartImportsADayOldAccountAgainOnlyWhenOn() {
        Panel.online()
        val import = Panel.signInAndImport()
        // Each start stores an old date, lets the splash's two-second delay run, and expects
        // ImportActivity next in both modes; what differs is what ImportActivity then does.
        fun start(): Activity {
            AppPreferences.editor!!.putString("date", "2020-01-01").commit()
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
            val next = shadowOf(splash).nextStartedActivity
            assertEquals(ImportActivity::class.java.name, next.component?.className)
            return Robolectric.buildActivity(ImportActivity::class.java, next).setup().get()
        }
        val settings = openSettings(import)
        settings.findViewById<CheckBox>(R.id.checkbox_auto_update).performClick()
        // Read with a true default, so only an explicit false passes.
        assertFalse(AppPreferences.prefs!!.getBoolean("autoDataUpdateEnable", true))
        // off: the stored data is used as it is, with no new import
        assertTrue(start().isFinishing)
        assertEquals("2020-01-01", AppPreferences.prefs!!.getString("date", ""))

        settings.findViewById<CheckBox>(R.id.checkbox_auto_update).performClick()
        // Switched back on, the import runs before the screen finishes, up to 30 seconds, and the
        // stored date becomes today's in yyyy-MM-dd.
        val again = start()
        Panel.waitFor(30000) { again.isFinishing }
        assertEquals(SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date()), AppPreferences.prefs!!.getString("date", ""))
    }

    @Test
    fun streamFormatAndHideCountsAreStoredRestoredAndUsedInTheLiveUrl() {
        val import = Panel.signInAndImport()
        val settings = openSettings(import)
        settings.findViewById<RadioButton>(R.id.radio_m3u8).performClick()
        settings.findViewById<CheckBox>(R.id.checkboxHideCounts).performClick()
        // With m3u8 chosen, the live URL for stream 101 uses the live/ path of the signed-in
        // account and ends in .m3u8.
        assertTrue(StreamLauncher.getLiveUrl("101").endsWith("live/alice/alice123/101.m3u8"))
        assertTrue(AppPreferences.prefs!!.getBoolean("hideItemCounts", false))
        settings.findViewById<RadioButton>(R.id.radio_default_stream).performClick()
        // The default format ends the URL at the stream id with no extension.
        assertTrue(StreamLauncher.getLiveUrl("101").endsWith("/alice/alice123/101"))
        val again = openSettings(import)
        assertTrue(again.findViewById<RadioButton>(R.id.radio_default_stream).isChecked)
        assertTrue(again.findViewById<CheckBox>(R.id.checkboxHideCounts).isChecked)
    }

    private fun favourites(type: String): Int {
        val db = StreamDatabaseHelper.getInstance().readableDatabase
        // Counts rows of one stream_type directly in table_favorite, apart from the app's own
        // queries; use closes the cursor.
        return db.rawQuery("SELECT * FROM table_favorite WHERE stream_type=?", arrayOf(type)).use { it.count }
    }

    @Test
    fun clearingMovieFavouritesLeavesSeriesFavourites() {
        val import = Panel.signInAndImport()
        val helper = StreamDatabaseHelper.getInstance()
        // One movie and one series favourite are inserted with the "favourite" target, so clearing
        // one type can be told apart from clearing both.
        for ((id, type) in listOf("201" to "movie", "301" to "series")) {
            helper.insertStreams(arrayListOf(StreamDataModel().apply { streamId = id; seriesId = id; streamType = type; name = "n$id" }),
                "favourite", false)
        }
        assertEquals(1, favourites("movie"))
        val clear = Robolectric.buildActivity(ClearActivity::class.java, Intent(import, ClearActivity::class.java)).setup().get()
        // onItemSelected with the movie-favourites item opens the confirmation that the next line
        // accepts.
        clear.onItemSelected(clear.buildDeleteItem(4, clear.getString(R.string.delete_movie_fav), "movie"))
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_yes).performClick()
        assertEquals(0, favourites("movie"))
        // The series favourite is untouched.
        assertEquals(1, favourites("series"))
    }
}
