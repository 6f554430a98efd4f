/*
 * Tests the two live-TV players, StreamLivePlayerActivity chosen as "Native Player" and
 * IJKLivePlayerActivity chosen as "Default Player", on the same imported channels. openChannel
 * stores the player choice, starts channel 101 through StreamLauncher and returns the started
 * intent, which each test then builds into an activity. Helpers act as a user would, through
 * visible taps, key down/up pairs, remote digits and the MENU channel dialog. Several scenarios
 * run once per player, so both must behave alike. ShadowLooper moves the main looper's clock so
 * that delayed zapping, recording and history work gets to run.
 */
package com.zenvizo.xtreamproiptv.player

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.adapters.parentalLock
import app.data.CategoryDb
import app.ui.category.CategoryDialog
import com.zenvizo.xtreamproiptv.models.CategoryModel
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import app.data.AppPreferences
import com.google.android.exoplayer2.ui.PlayerView
import app.data.RecentWatchDatabase
import app.data.StreamDatabaseHelper
import app.callback.AppUtils
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import java.io.File
import app.ui.dialog.StreamLauncher
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.player.myplayer.activities.IJKLivePlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import support.Panel
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LivePlayersTest {

    /** Signs in, imports, and taps channel 101 (category 1) through StreamLauncher with [player] chosen. */
    private fun openChannel(player: String): Intent {
        // The activity Panel returns after the import; its StreamDatabaseHelper holds the imported
        // streams.
        val from = Panel.signInAndImport()
        // Committed before launch: the started component depends on it, as the class assertions
        // show.
        AppPreferences.editor!!.putString("live_player_name", player).commit()
        val model = StreamDatabaseHelper(from).queryStreams("1", "live", "live").first { it.streamId == "101" }
        // Channel 101 is taken from the streams of category "1".
        StreamLauncher.playLive(from, model, "1", "live")
        return shadowOf(from).nextStartedActivity
    }

    /**
     * Tests check only the end of the title, so text before the channel name does not matter.
     */
    private fun title(a: Activity) = a.findViewById<TextView>(R.id.exo_title).text.toString()

    /** Taps the on-screen button the user sees (PlayerView builds no hidden twin of it). */
    private fun tap(a: Activity, id: Int) {
        // Idling first lets posted controller work run before visibility is checked; a hidden
        // button fails the test here.
        ShadowLooper.idleMainLooper()
        val v = a.findViewById<View>(id)
        assertTrue(v.isShown)
        v.performClick()
    }

    private fun key(a: Activity, code: Int) {
        // Down then up, as one remote press, sent straight to the activity's key handlers.
        a.onKeyDown(code, KeyEvent(KeyEvent.ACTION_DOWN, code))
        a.onKeyUp(code, KeyEvent(KeyEvent.ACTION_UP, code))
    }

    @Test
    fun nativePlayerPlaysZapsAndRecords() {
        // ExoPlayer's media sources need exoplayer-extractor 2.14.2 on the class path (see the report).
        val intent = openChannel("Native Player")
        assertEquals(StreamLivePlayerActivity::class.java.name, intent.component?.className)
        val c = Robolectric.buildActivity(StreamLivePlayerActivity::class.java, intent).setup()
        val a = c.get()
        assertTrue(title(a).endsWith("Global News 24"))
        // Next from 101 goes to 102, and previous goes back.
        tap(a, R.id.exo_next)
        assertEquals("102", a.currentStream!!.streamId)
        tap(a, R.id.exo_prev)
        assertEquals("101", a.currentStream!!.streamId)
        // No decoding under Robolectric: the position is moved through the player the view holds.
        a.findViewById<PlayerView>(R.id.player_view).player!!.seekTo(30_000)
        // Teardown comes after the seek, and the history entry is checked only after destroy.
        c.pause().stop().destroy()
        assertTrue(RecentWatchDatabase(a).existsStreamWatch("101", "live"))
    }

    @Test
    fun ijkPlayerPlaysZapsAndRecords() {
        val intent = openChannel("Default Player")
        assertEquals(IJKLivePlayerActivity::class.java.name, intent.component?.className)
        val c = Robolectric.buildActivity(IJKLivePlayerActivity::class.java, intent).setup()
        val a = c.get()
        assertTrue(title(a).endsWith("Global News 24"))
        // In this player, previous from 101 lands on 102.
        tap(a, R.id.exo_prev)
        assertEquals("102", a.currentStream!!.streamId)
        // Two seconds of looper time pass before teardown, so work the player has posted runs
        // first.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        c.pause().stop().destroy()
        assertTrue(RecentWatchDatabase(a).existsStreamWatch("102", "live"))
    }

    @Test
    fun nativePlayerPausesSeeksAndSwitchesAspectRatioAndDecoder() {
        val a = Robolectric.buildActivity(StreamLivePlayerActivity::class.java, openChannel("Native Player")).setup().get()
        val view = a.findViewById<PlayerView>(R.id.player_view)
        tap(a, R.id.exo_pause)
        // Pause clears playWhenReady and play sets it again.
        assertFalse(view.player!!.playWhenReady)
        tap(a, R.id.exo_play)
        assertTrue(view.player!!.playWhenReady)
        tap(a, R.id.exo_ffwd)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // Fast-forward plus one second of looper time puts the position at 10_000 ms or more.
        assertTrue(view.player!!.currentPosition >= 10_000)
        tap(a, R.id.btn_aspect_ratio)
        // A single aspect tap switches to FIXED_WIDTH.
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH, view.resizeMode)
        val hardwarePlayer = view.player
        tap(a, R.id.exo_decoder_hw)
        // Default true, so a missing key fails the check; the hardware button stores false.
        assertFalse(AppPreferences.prefs!!.getBoolean("decoder", true))
        // The decoder switch replaces the player with a new instance, and the new one keeps
        // playing.
        assertTrue(view.player !== hardwarePlayer && view.player!!.playWhenReady)
        tap(a, R.id.exo_decoder_sw)
        // Default false, so only a stored true passes, and the hardware button is shown again.
        assertTrue(AppPreferences.prefs!!.getBoolean("decoder", false) && a.findViewById<View>(R.id.exo_decoder_hw).isShown)
    }

    @Test
    fun nativePlayerRecButtonRecordsTheChannel() {
        val a = Robolectric.buildActivity(StreamLivePlayerActivity::class.java, openChannel("Native Player")).setup().get()
        tap(a, R.id.exo_recording)
        val d = ShadowDialog.getLatestDialog()
        // A file name of "live" becomes live.ts in the recording folder.
        d.findViewById<EditText>(R.id.et_file_name).setText("live")
        d.findViewById<EditText>(R.id.et_duration).setText("1")
        d.findViewById<View>(R.id.btn_positive).performClick()
        val file = File(AppUtils.getRecordingFolder(), "live.ts")
        // Each status read first moves the looper one second, so a wait loop also moves time
        // forward.
        val status = { ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); AppPreferences.prefs!!.getString("recording_current_status", "") }
        Panel.waitFor { file.length() > 0 && status() == "processing" }
        // While it runs, REC only says so.
        tap(a, R.id.exo_recording)
        assertTrue(ShadowDialog.getLatestDialog() === d)
        // A larger wait bound than usual, for the recording to finish.
        Panel.waitFor(30_000) { status() == "completed" }
    }

    @Test
    fun ijkPlayerShowsTheServersTitlesDecodedAsTheNativeOneDoes() {
        val intent = openChannel("Default Player")
        // Changed before either activity is built, so both see it when they are created.
        AppPreferences.prefs!!.edit().putBoolean("external_epg", false).commit()
        val ijk = Robolectric.buildActivity(IJKLivePlayerActivity::class.java, intent).setup().get()
        val native = Robolectric.buildActivity(StreamLivePlayerActivity::class.java, intent).setup().get()
        val now = { a: Activity -> a.findViewById<TextView>(R.id.exo_channel_name).text.toString() }
        // Both names are waited for, because the two players fill them at different times.
        Panel.waitFor { now(ijk).isNotEmpty() && now(native).isNotEmpty() }
        assertEquals(now(native), now(ijk))
    }

    /** Types [digits] on the remote and waits out the 3 s zapping delay. */
    private fun typeNumber(a: Activity, digits: String) {
        // Keycodes 0 to 9 are consecutive, so '4' gives KEYCODE_0 + 4, which is KEYCODE_4.
        for (d in digits) key(a, KeyEvent.KEYCODE_0 + (d - '0'))
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
    }

    /** Channel 4 plays, 9 is unknown, 5 (Documentaries, locked behind PIN 1234) plays after the PIN. */
    private fun numberEntry(a: Activity, playing: () -> String?) {
        typeNumber(a, "4")
        assertEquals("104", playing())
        // Two more seconds pass before the next number is typed.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        typeNumber(a, "9")
        // Number 9 matches no channel, so the zapping label shows no_channel_found.
        assertEquals(a.getString(R.string.no_channel_found), a.findViewById<TextView>(R.id.tv_channel_zapping).text.toString())
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        val app = RuntimeEnvironment.getApplication()
        // Saves the category PIN as "1234", which the PIN dialog below accepts.
        CategoryDb(app).saveCategory(CategoryModel().apply { password = "1234" }, true)
        // Locks category 3; its channel 105 then needs the PIN.
        app.parentalLock(CategoryModel().apply { categoryId = "3"; categoryType = "live"; categoryName = "Documentaries" }, null)
        typeNumber(a, "5")
        // While the PIN dialog is open, channel 104 keeps playing.
        assertEquals("104", playing())
        val pin = ShadowDialog.getLatestDialog()
        pin.findViewById<EditText>(R.id.etPwd).setText("1234")
        pin.findViewById<View>(R.id.btn_positive).performClick()
        ShadowLooper.idleMainLooper()
        // After the correct PIN and an idle pass, 105 plays.
        assertEquals("105", playing())
    }

    private fun tapRow(rv: RecyclerView, position: Int, id: Int?) {
        // measure(0, 0) is an UNSPECIFIED measure; the fixed layout then creates view holders.
        rv.measure(0, 0); rv.layout(0, 0, 1000, 2000)
        val row = rv.findViewHolderForAdapterPosition(position)!!.itemView
        (if (id == null) row else row.findViewById(id)).performClick()
    }

    /** MENU opens the channel menu; Sports is picked, then its channel 104. */
    private fun menuPicksSports(a: AppCompatActivity) {
        // MENU opens a CategoryDialog under the tag "dialog".
        key(a, KeyEvent.KEYCODE_MENU)
        ShadowLooper.idleMainLooper()
        val menu = a.supportFragmentManager.findFragmentByTag("dialog") as CategoryDialog
        val cats = menu.requireView().findViewById<RecyclerView>(R.id.recyclerViewCat)
        Panel.waitFor { cats.adapter != null && menu.categoriesList.any { it.categoryName == "Sports" } }
        // The Sports category is tapped on its ll_outer view.
        tapRow(cats, menu.categoriesList.indexOfFirst { it.categoryName == "Sports" }, R.id.ll_outer)
        Panel.waitFor { menu.streamsList.any { it.streamId == "104" } }
        // The channel row is tapped on the row view itself.
        tapRow(menu.requireView().findViewById(R.id.recyclerView), menu.streamsList.indexOfFirst { it.streamId == "104" }, null)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
    }

    @Test
    fun nativePlayerNumberEntry() {
        val a = Robolectric.buildActivity(StreamLivePlayerActivity::class.java, openChannel("Native Player")).setup().get()
        numberEntry(a) { a.currentStream?.streamId }
        // After 105 is entered, the player's list holds only its category's channels, 105 and 106.
        assertEquals(listOf("105", "106"), a.streamList.map { it.streamId })
    }

    @Test
    fun ijkPlayerNumberEntry() {
        val a = Robolectric.buildActivity(IJKLivePlayerActivity::class.java, openChannel("Default Player")).setup().get()
        numberEntry(a) { a.currentStream?.streamId }
        assertEquals(listOf("105", "106"), a.streamList!!.map { it.streamId })
    }

    @Test
    fun nativeChannelMenuSwitchesCategory() {
        val a = Robolectric.buildActivity(StreamLivePlayerActivity::class.java, openChannel("Native Player")).setup().get()
        menuPicksSports(a)
        assertEquals("104", a.currentStream!!.streamId)
        // Picking Sports limits the list to 103 and 104.
        assertEquals(listOf("103", "104"), a.streamList.map { it.streamId })
        assertTrue(title(a).endsWith("Motor Channel"))
    }

    @Test
    fun ijkChannelMenuSwitchesCategory() {
        val a = Robolectric.buildActivity(IJKLivePlayerActivity::class.java, openChannel("Default Player")).setup().get()
        menuPicksSports(a)
        assertEquals("104", a.currentStream!!.streamId)
        assertEquals(listOf("103", "104"), a.streamList!!.map { it.streamId })
        assertTrue(title(a).endsWith("Motor Channel"))
    }
}
