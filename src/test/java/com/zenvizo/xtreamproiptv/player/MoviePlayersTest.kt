package com.zenvizo.xtreamproiptv.player

import android.content.Intent
import android.widget.Button
import app.data.AppPreferences
import app.data.RecentWatchDatabase
import app.data.StreamDatabaseHelper
import app.ui.dialog.StreamLauncher
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.player.myplayer.activities.MyMoviePlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import support.Panel
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MoviePlayersTest {

    private fun movieIntent(from: android.app.Activity): Intent {
        val model = StreamDatabaseHelper(from).queryStreams("10", "movie", "movie").first { it.streamId == "201" }
        StreamLauncher.playMovie(from, model, "10", "movie")
        return shadowOf(from).nextStartedActivity
    }

    @Test
    fun ijkMovieSavesPositionAndOffersResume() {
        val from = Panel.signInAndImport()
        AppPreferences.editor!!.putString("movie_player_name", "Default Player").putBoolean("resumeEnable", true).commit()
        val intent = movieIntent(from)
        assertEquals(MyMoviePlayerActivity::class.java.name, intent.component?.className)
        val c = Robolectric.buildActivity(MyMoviePlayerActivity::class.java, intent).setup()
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS)
        val played = c.get().playerView!!.currentPosition
        assertTrue(played > 10_000)
        c.pause().stop().destroy()
        val saved = RecentWatchDatabase(from).getStreamWatchtime("201")
        assertTrue(saved >= played)

        val again = Robolectric.buildActivity(MyMoviePlayerActivity::class.java, movieIntent(from)).setup()
        val dialog = ShadowDialog.getLatestDialog()
        assertNotNull(dialog)
        dialog.findViewById<Button>(R.id.btn_resume).performClick()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertTrue(again.get().playerView!!.currentPosition >= saved)
    }

    @Test
    fun ijkCatchUpPlaysTheTimeshiftUrl() {
        val url = Panel.url + "timeshift/alice/alice123/60/2026-12-17:10-00/101.ts"
        val intent = Intent(org.robolectric.RuntimeEnvironment.getApplication(), MyMoviePlayerActivity::class.java)
            .setAction("timeshift").putExtra("url", url).putExtra("title", "News").putExtra("type", "timeshift")
        val a = Robolectric.buildActivity(MyMoviePlayerActivity::class.java, intent).setup().get()
        assertEquals(url, a.playerView!!.videoUri.toString())
    }
}
