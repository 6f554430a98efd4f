package com.zenvizo.xtreamproiptv.player

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import app.ui.category.AutoPlayDialogFragment
import com.zenvizo.xtreamproiptv.activities.SeriesDetailActivity
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import app.data.AppPreferences
import app.data.RecentWatchDatabase
import app.data.StreamDatabaseHelper
import app.ui.dialog.StreamLauncher
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.player.myplayer.activities.MyMoviePlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import com.google.android.exoplayer2.ui.PlayerView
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
    fun ijkSeekKeySeeksOnceAndResumeLeaveCloses() {
        val from = Panel.signInAndImport()
        AppPreferences.editor!!.putString("movie_player_name", "Default Player").putBoolean("resumeEnable", true).commit()
        val c = Robolectric.buildActivity(MyMoviePlayerActivity::class.java, movieIntent(from)).setup()
        val first = c.get()
        val ff = KeyEvent.KEYCODE_MEDIA_FAST_FORWARD
        first.onKeyDown(ff, KeyEvent(KeyEvent.ACTION_DOWN, ff))
        first.onKeyUp(ff, KeyEvent(KeyEvent.ACTION_UP, ff))
        assertEquals(1000, first.seekOffset)
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        c.pause().stop().destroy()
        val again = Robolectric.buildActivity(MyMoviePlayerActivity::class.java, movieIntent(from)).setup().get()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_exit).performClick()
        assertTrue(again.isFinishing)
    }

    @Test
    fun ijkCatchUpPlaysTheTimeshiftUrl() {
        val url = Panel.url + "timeshift/alice/alice123/60/2026-12-17:10-00/101.ts"
        val intent = Intent(org.robolectric.RuntimeEnvironment.getApplication(), MyMoviePlayerActivity::class.java)
            .setAction("timeshift").putExtra("url", url).putExtra("title", "News").putExtra("type", "timeshift")
        val a = Robolectric.buildActivity(MyMoviePlayerActivity::class.java, intent).setup().get()
        assertEquals(url, a.playerView!!.videoUri.toString())
    }

    /** Series 301 from its detail screen: play taps episode 3011 of season 1 (3011-3013). */
    private fun playFirstEpisode(player: String): Intent {
        Panel.signInAndImport()
        AppPreferences.editor!!.putString("series_player_name", player).commit()
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        val model = StreamDataModel().apply { seriesId = "301"; streamId = "301"; name = "The Harbor Detectives"; categoryId = "20"; streamType = "series" }
        val detail = Robolectric.buildActivity(SeriesDetailActivity::class.java,
            Intent(app, SeriesDetailActivity::class.java).putExtra("type", "series").putExtra("model", model)).setup().get()
        Panel.waitFor { (detail.findViewById<RecyclerView>(R.id.recyclerView).adapter?.itemCount ?: 0) > 0 }
        detail.findViewById<View>(R.id.ll_play).performClick()
        return shadowOf(detail).nextStartedActivity
    }

    @Test
    fun ijkEpisodeEndOffersTheNextOneWithACountdown() {
        val intent = playFirstEpisode("Default Player")
        assertEquals(MyMoviePlayerActivity::class.java.name, intent.component?.className)
        val a = Robolectric.buildActivity(MyMoviePlayerActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(3011, a.currentEpisode!!.id)
        a.playerView!!.seekTo(a.playerView!!.duration - 1000)
        var prompt: AutoPlayDialogFragment? = null
        for (i in 0 until 20) {
            if (prompt != null) break
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            prompt = a.supportFragmentManager.findFragmentByTag("dialog") as AutoPlayDialogFragment?
        }
        assertTrue(prompt!!.title.endsWith("Low Tide"))
        assertEquals(3011, a.currentEpisode!!.id)
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS)
        assertEquals(3012, a.currentEpisode!!.id)
        assertTrue(a.playerView!!.videoUri.toString().endsWith("/series/alice/alice123/3012.mp4"))
    }

    @Test
    fun nativeMovieSavesPositionAndOffersResume() {
        val from = Panel.signInAndImport()
        AppPreferences.editor!!.putBoolean("resumeEnable", true).commit()
        val intent = movieIntent(from)
        assertEquals(StreamPlayerActivity::class.java.name, intent.component?.className)
        val c = Robolectric.buildActivity(StreamPlayerActivity::class.java, intent).setup()
        // No decoding under Robolectric: the position is moved through the player the view holds.
        c.get().findViewById<PlayerView>(R.id.player_view).player!!.seekTo(40_000)
        c.pause().stop().destroy()
        assertEquals(40_000L, RecentWatchDatabase(from).getStreamWatchtime("201"))

        val again = Robolectric.buildActivity(StreamPlayerActivity::class.java, movieIntent(from)).setup().get()
        val view = again.findViewById<PlayerView>(R.id.player_view)
        assertNull(view.player)
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_resume).performClick()
        assertEquals(40_000L, view.player!!.currentPosition)
    }

    @Test
    fun nativeCatchUpPlaysTheTimeshiftUrl() {
        val url = Panel.url + "timeshift/alice/alice123/60/2026-12-17:10-00/101.ts"
        val intent = Intent(org.robolectric.RuntimeEnvironment.getApplication(), StreamPlayerActivity::class.java)
            .setAction("timeshift").putExtra("url", url).putExtra("title", "News").putExtra("type", "timeshift")
        val a = Robolectric.buildActivity(StreamPlayerActivity::class.java, intent).setup().get()
        val item = a.findViewById<PlayerView>(R.id.player_view).player!!.currentMediaItem!!
        assertEquals(url, item.playbackProperties!!.uri.toString())
    }
}
