/*
 * Tests the EPG features: programme lines on live rows and in the live player, XMLTV import into
 * EpgDatabase, the EPG URL prompt for M3U logins, the favourites TV guide, and the EPG settings
 * screens. newsNow computes the expected title from the wall clock using the server's repeating
 * schedule, so the assertions hold at any time of day. menu reaches the drawer through
 * MainMenuActionListener on ProfileFragment.instance, which exists only once the dashboard has
 * been set up. runImport waits up to 30 seconds for ImportEPGActivity to hand over to the
 * dashboard. Settings pass between screens and tests through AppPreferences.prefs and
 * UserPrefs.prefs.
 */
package com.zenvizo.xtreamproiptv.activities

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.data.AppPreferences
import app.data.EpgDatabase
import app.data.StreamDatabaseHelper
import app.data.UserPrefs
import app.ui.category.MainMenuActionListener
import app.ui.category.ProfileFragment
import app.ui.dialog.StreamLauncher
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.models.CategoryModel
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import com.zenvizo.xtreamproiptv.player.StreamLivePlayerActivity
import com.zenvizo.xtreamproiptv.utils.epg.EPG
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import support.Panel

@RunWith(RobolectricTestRunner::class)
class EpgJobsTest {

    /** The stand-in's news schedule (channels 101, 102) repeats every 3 hours from 00:00 UTC. */
    private fun newsNow(): String {
        // Minutes since midnight UTC, reduced modulo 180, give the position in the 3-hour cycle.
        // For example, 13:40 UTC is 820 minutes, and 820 % 180 = 100; the loop then goes 100→40
        // after the 60-minute show, 40→10 after the 30-minute show, and returns "Business Today".
        var m = (System.currentTimeMillis() / 60000 % 1440 % 180).toInt()
        for ((title, len) in listOf("Morning Briefing" to 60, "World Report" to 30, "Business Today" to 30,
                "Weather Watch" to 15, "Headlines Hour" to 45)) {
            if (m < len) return title
            m -= len
        }
        // The lengths add up to 180, so any m from 0 to 179 returns a title from the loop and this
        // line is never reached.
        error("schedule")
    }

    /** Signs in, imports, opens the dashboard and picks drawer item [item]: the intent it starts. */
    private fun menu(item: Int): Pair<Activity, Intent> {
        val import = Panel.signInAndImport()
        // The import screen's next started intent is the dashboard launch, and it is replayed here
        // to build the dashboard.
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java,
            shadowOf(import).nextStartedActivity).setup().get()
        // The item index picks the drawer entry: the tests expect 20 to start ImportEPGActivity
        // and 14 to start EPGActivity.
        MainMenuActionListener(ProfileFragment.instance!!).onIndexSelected(item)
        return dashboard to shadowOf(dashboard).nextStartedActivity
    }

    /** The programme line of Global News 24 (101) on the News category screen, once it is filled. */
    private fun newsRowProgramme(): String {
        val category = CategoryModel().apply { categoryId = "1"; categoryName = "News"; categoryType = "live" }
        val screen = Robolectric.buildActivity(StreamWithCatActivity::class.java,
            Intent().putExtra("model", category)).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        var text = ""
        Panel.waitFor {
            // The list is measured and laid out on every poll so the RecyclerView creates its
            // child rows; without layout childCount stays 0.
            list.measure(0, 0); list.layout(0, 0, 1080, 1920)
            val row = (0 until list.childCount).map { list.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.tvChannelName).text.contains("Global News") }
            text = row?.findViewById<TextView>(R.id.textViewCurrentProgramName)?.text?.toString() ?: ""
            // Polling continues while the row is empty or still shows the no_program_found
            // placeholder.
            text.isNotEmpty() && text != screen.getString(R.string.no_program_found)
        }
        return text
    }

    private fun epgRows() = EpgDatabase.getInstance().readableDatabase.rawQuery("SELECT COUNT(*) FROM epg", null)
        .use { it.moveToFirst(); it.getInt(0) }

    private fun runImport(intent: Intent) {
        val screen = Robolectric.buildActivity(ImportEPGActivity::class.java, intent).setup().get()
        // The hand-over is peeked rather than consumed, so the next line can still take and check
        // it.
        Panel.waitFor(30000) { shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals(DashboardActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
    }

    @Test
    fun liveRowsAndPlayerShowTheServersCurrentProgrammeDecoded() {
        val from = Panel.signInAndImport()
        // With external_epg off, the programme line is compared with the server's own schedule as
        // computed by newsNow.
        AppPreferences.prefs!!.edit().putBoolean("external_epg", false).commit()
        assertEquals(newsNow(), newsRowProgramme())
        val model = StreamDatabaseHelper(from).queryStreams("1", "live", "live").first { it.streamId == "101" }
        StreamLauncher.playLive(from, model, "1", "live")
        val player = Robolectric.buildActivity(StreamLivePlayerActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        val now = player.findViewById<TextView>(R.id.exo_channel_name)
        // The player's channel-name view ends with the current programme title once its EPG has
        // loaded.
        Panel.waitFor { now.text.endsWith(newsNow()) }
    }

    @Test
    fun xmltvImportFillsTheEpgTableAndAFailedOneKeepsIt() {
        val (_, intent) = menu(20)
        assertEquals(ImportEPGActivity::class.java.name, intent.component?.className)
        runImport(intent)
        val rows = epgRows()
        // A successful import leaves more than 100 rows in the epg table.
        assertTrue(rows > 100)
        assertEquals(newsNow(), newsRowProgramme())
        // A wrong password makes the second import fail; the row count must not change, so a
        // failed import keeps the existing table.
        UserPrefs.prefs!!.edit().putString("password", "wrong").commit()
        runImport(intent)
        assertEquals(rows, epgRows())
    }

    @Test
    fun m3uLoginAsksForTheEpgUrlFirst() {
        // The drawer intent is ignored; this call only sets up the dashboard so that
        // ProfileFragment.instance exists.
        menu(0)
        // An M3U login type with an empty epg_url makes showEpgDialog ask for the URL.
        AppPreferences.prefs!!.edit().putString("login_type", "xtream code m3u").putString("epg_url", "").commit()
        ProfileFragment.instance!!.showEpgDialog()
        val dialog = ShadowDialog.getLatestDialog()
        // Confirming with an empty field sets the required error and keeps the dialog open.
        dialog.findViewById<Button>(R.id.btn_positive).performClick()
        assertEquals(dialog.context.getString(R.string.required), dialog.findViewById<EditText>(R.id.etUrl).error)
        dialog.findViewById<EditText>(R.id.etUrl).setText(Panel.url + "xmltv.php?username=alice&password=alice123")
        dialog.findViewById<Button>(R.id.btn_positive).performClick()
        assertTrue(AppPreferences.prefs!!.getString("epg_url", "")!!.endsWith("password=alice123"))
        assertFalse(dialog.isShowing)
    }

    @Test
    fun tvGuideShowsFavouriteChannelsWithProgrammesAndPlaysATappedChannel() {
        val import = Panel.signInAndImport()
        for (id in listOf("101", "103")) {
            // Channels 101 and 103 are stored as favourites, so the guide is expected to show
            // exactly these 2 channels.
            StreamDatabaseHelper(import).insertStreams(arrayListOf(StreamDataModel().apply {
                streamId = id; name = "ch$id"; streamType = "live"; categoryId = "1" }), "favourite", false)
        }
        val (_, intent) = menu(14)
        assertEquals(EPGActivity::class.java.name, intent.component?.className)
        val screen = Robolectric.buildActivity(EPGActivity::class.java, intent).setup().get()
        val epg = screen.findViewById<EPG>(R.id.epg)
        Panel.waitFor { epg.epgData?.channelCount == 2 && epg.epgData!!.getPrograms(1)?.isNotEmpty() == true }
        // isAiringWithin(0L) checks that each of the two channels has a programme airing now.
        for (channel in 0..1) assertTrue(epg.epgData!!.getPrograms(channel)!!.any { it.isAiringWithin(0L) })
        val t = SystemClock.uptimeMillis()
        // y is 60 dp converted to pixels, e.g. 60 px at density 1.0; the tap at (10, y) is
        // expected to hit channel 0.
        val y = epg.resources.displayMetrics.density * 60
        epg.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, y, 0))
        // A DOWN followed by an UP at the same point 50 ms later forms a tap.
        epg.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10f, y, 0))
        val started = shadowOf(screen).nextStartedActivity
        assertEquals(StreamLivePlayerActivity::class.java.name, started.component?.className)
        assertEquals(epg.epgData!!.getChannel(0).streamId, started.getParcelableExtra<StreamDataModel>("model")!!.streamId)
    }

    @Test
    fun epgSettingsStoreSourceAndTimeShift() {
        Panel.signInAndImport()
        val screen = Robolectric.buildActivity(EPGSettingActivity::class.java).setup().get()
        // External EPG is the default source.
        assertTrue(screen.findViewById<RadioButton>(R.id.radio_external).isChecked)
        screen.findViewById<RadioButton>(R.id.radio_internal).performClick()
        assertFalse(AppPreferences.prefs!!.getBoolean("external_epg", true))
        val spinner = screen.findViewById<Spinner>(R.id.spinner)
        spinner.setSelection(14)
        // The listener is called directly, so the preference is written now; index 14 is expected
        // to store "+2".
        spinner.onItemSelectedListener!!.onItemSelected(spinner, null, 14, 14)
        assertEquals("+2", AppPreferences.prefs!!.getString("epg_time_shift", ""))
        // The settings screen's EPG part; its URL row is there for M3U logins.
        AppPreferences.prefs!!.edit().putString("login_type", "xtream code m3u").commit()
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        // The settings screen reads the same preference, so it shows the internal source chosen
        // above.
        assertTrue(settings.findViewById<RadioButton>(R.id.radio_internal).isChecked)
        settings.findViewById<RadioButton>(R.id.radio_external).performClick()
        assertTrue(AppPreferences.prefs!!.getBoolean("external_epg", false))
        settings.findViewById<CheckBox>(R.id.checkboxEpgEnableHide).performClick()
        assertTrue(AppPreferences.prefs!!.getBoolean("hideEpg", false))
        val url = settings.findViewById<EditText>(R.id.editTextEpgUrl)
        // Saving with an empty URL sets the required error and stores nothing.
        settings.findViewById<Button>(R.id.buttonSaveEPG).performClick()
        assertEquals(settings.getString(R.string.required), url.error)
        url.setText("http://epg.example/guide.xml")
        settings.findViewById<Button>(R.id.buttonSaveEPG).performClick()
        assertEquals("http://epg.example/guide.xml", AppPreferences.prefs!!.getString("epg_url", ""))
    }
}
