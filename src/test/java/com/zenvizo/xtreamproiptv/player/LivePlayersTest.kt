package com.zenvizo.xtreamproiptv.player

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.widget.TextView
import app.data.AppPreferences
import com.google.android.exoplayer2.ui.PlayerView
import app.data.RecentWatchDatabase
import app.data.StreamDatabaseHelper
import app.ui.dialog.StreamLauncher
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.player.myplayer.activities.IJKLivePlayerActivity
import org.junit.Assert.assertEquals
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
        val from = Panel.signInAndImport()
        AppPreferences.editor!!.putString("live_player_name", player).commit()
        val model = StreamDatabaseHelper(from).queryStreams("1", "live", "live").first { it.streamId == "101" }
        StreamLauncher.playLive(from, model, "1", "live")
        return shadowOf(from).nextStartedActivity
    }

    private fun title(a: Activity) = a.findViewById<TextView>(R.id.exo_title).text.toString()

    private fun key(a: Activity, code: Int) {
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
        a.findViewById<android.view.View>(R.id.exo_next).performClick()
        assertEquals("102", a.currentStream!!.streamId)
        a.findViewById<android.view.View>(R.id.exo_next).performClick()
        assertEquals("101", a.currentStream!!.streamId)
        // No decoding under Robolectric: the position is moved through the player the view holds.
        a.findViewById<PlayerView>(R.id.player_view).player!!.seekTo(30_000)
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
        a.findViewById<android.view.View>(R.id.exo_prev).performClick()
        assertEquals("102", a.currentStream!!.streamId)
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        c.pause().stop().destroy()
        assertTrue(RecentWatchDatabase(a).existsStreamWatch("102", "live"))
    }
}
