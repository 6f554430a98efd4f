/*
 * Robolectric tests that launch the app's two movie players, MyMoviePlayerActivity and
 * StreamPlayerActivity, against the local IPTV server Panel runs. They check saved positions, the
 * resume dialog, the player buttons, catch-up URLs and the next-episode countdown. Most tests
 * first call Panel.signInAndImport, then write AppPreferences, then build the launch intent,
 * because the imported stream rows and the chosen player setting both shape that intent. A player
 * is torn down with pause, stop and destroy, after which RecentWatchDatabase holds the watch time
 * that the next launch of the same item offers to resume. Looper time only passes when a test
 * idles it, so every position check follows an explicit idle.
 */
package com.zenvizo.xtreamproiptv.player

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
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
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import com.google.android.exoplayer2.ui.PlayerView
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import support.Panel
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MoviePlayersTest {

    /**
     * Takes the imported row with stream id 201 from category 10 and lets StreamLauncher.playMovie
     * pick the player from the current preferences. The started intent is read back from the
     * shadow's queue rather than run, so the caller builds the player itself. first throws if the
     * import stored no such row, so this must follow signInAndImport.
     */
    private fun movieIntent(from: android.app.Activity): Intent {
        val model = StreamDatabaseHelper(from).queryStreams("10", "movie", "movie").first { it.streamId == "201" }
        StreamLauncher.playMovie(from, model, "10", "movie")
        return shadowOf(from).nextStartedActivity
    }

    @Test
    fun ijkMovieSavesPositionAndOffersResume() {
        val from = Panel.signInAndImport()
        // Written after the sign-in and before movieIntent, because the launcher's choice checked
        // on the next lines depends on movie_player_name; resumeEnable is set in every test that
        // expects the resume dialog.
        AppPreferences.editor!!.putString("movie_player_name", "Default Player").putBoolean("resumeEnable", true).commit()
        val intent = movieIntent(from)
        assertEquals(MyMoviePlayerActivity::class.java.name, intent.component?.className)
        val c = Robolectric.buildActivity(MyMoviePlayerActivity::class.java, intent).setup()
        assertEquals("Midnight Express Run", title(c.get()))
        // Thirty seconds of main-looper time let playback run; the check below needs more than 10
        // 000 ms of position from it.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS)
        val played = c.get().playerView!!.currentPosition
        assertTrue(played > 10_000)
        // The watch time is read only after the full teardown; saved >= played allows for playback
        // that went on after the position was read.
        c.pause().stop().destroy()
        val saved = RecentWatchDatabase(from).getStreamWatchtime("201")
        assertTrue(saved >= played)

        val again = Robolectric.buildActivity(MyMoviePlayerActivity::class.java, movieIntent(from)).setup()
        // getLatestDialog gives the last dialog shown anywhere, so the resume prompt must be the
        // newest one at this point.
        val dialog = ShadowDialog.getLatestDialog()
        assertNotNull(dialog)
        dialog.findViewById<Button>(R.id.btn_resume).performClick()
        // One second of looper time lets the resume seek land before its position is compared with
        // the saved value.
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
        // A single press is sent as a matching down and up event, and seekOffset is read only
        // after both.
        first.onKeyDown(ff, KeyEvent(KeyEvent.ACTION_DOWN, ff))
        first.onKeyUp(ff, KeyEvent(KeyEvent.ACTION_UP, ff))
        assertEquals(1000, first.seekOffset)
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        // Five seconds of playback before the teardown leave a saved position, so the next launch
        // shows the resume dialog used below.
        c.pause().stop().destroy()
        val again = Robolectric.buildActivity(MyMoviePlayerActivity::class.java, movieIntent(from)).setup().get()
        // Choosing exit on the resume dialog finishes the player; this is checked right after the
        // click, with no looper time.
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_exit).performClick()
        assertTrue(again.isFinishing)
    }

    /**
     * A getter, so each use reads Panel.url, whose first read starts the server; the path follows
     * the server's timeshift/U/P/MINUTES/START/ID.ts layout for channel 101 over 60 minutes.
     */
    private val timeshiftUrl get() = Panel.url + "timeshift/alice/alice123/60/2026-12-17:10-00/101.ts"

    /** A catch-up programme opened in [cls] as the catch-up screen opens it. */
    private fun <T : android.app.Activity> catchUp(cls: Class<T>): T = Robolectric.buildActivity(cls,
        Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls).setAction("timeshift")
            .putExtra("url", timeshiftUrl).putExtra("title", "News").putExtra("type", "timeshift")).setup().get()

    @Test
    fun ijkCatchUpPlaysTheTimeshiftUrl() {
        val url = timeshiftUrl
        val a = catchUp(MyMoviePlayerActivity::class.java)
        // The activity must hand the url extra to the view unchanged.
        assertEquals(url, a.playerView!!.videoUri.toString())
        // Its end (the view's completion callback; the stand-in's .ts never ends) offers no next item.
        ShadowChoreographer.setPaused(true)
        a.onComplete()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // The episode test finds its AutoPlayDialogFragment under this same tag, so null here
        // means no next-item prompt was added.
        assertNull(a.supportFragmentManager.findFragmentByTag("dialog"))
    }

    /**
     * An M3U login keeps series items as streams (id = URL), saved as "movie" rows: they resume, and end cleared,
     * also when opened from recent-watch ("recent_watch_series").
     */
    @Test
    fun m3uSeriesItemResumesInBothPlayers() {
        val from = Panel.signInAndImport()
        // Switched to the M3U login type only after the import, so the import itself ran as
        // before; only the players opened below see the new value.
        AppPreferences.editor!!.putString("login_type", "xtream code m3u").putBoolean("resumeEnable", true).commit()
        val url = Panel.url + "series/alice/alice123/3011.mp4"
        // streamId holds the full stream URL, and that URL is also the key the watch time is read
        // back under.
        val model = StreamDataModel().apply { streamId = url; name = "Pilot"; categoryId = "99"; streamType = "series" }
        // Opens a player straight from an intent that holds only the model and a type, without
        // StreamLauncher; type selects the plain series path or the recent-watch path.
        fun open(cls: Class<out android.app.Activity>, type: String = "series") = Robolectric.buildActivity(cls,
            Intent(from, cls).putExtra("type", type).putExtra("model", model)).setup()
        val db = RecentWatchDatabase(from)

        for (type in listOf("series", "recent_watch_series")) {
            val c = open(MyMoviePlayerActivity::class.java, type)
            // Five seconds of looper time give the saved position its lower bound of 5 000 ms.
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
            c.pause().stop().destroy()
            val saved = db.getStreamWatchtime(url)
            assertTrue(type, saved >= 5_000)
            val ijk = open(MyMoviePlayerActivity::class.java, type).get() as MyMoviePlayerActivity
            ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_resume).performClick()
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            assertTrue(type, ijk.playerView!!.currentPosition >= saved)
            // Seeking to 500 ms before the end and running 2 s of looper time plays the item to
            // its end, after which the saved time must be 0. That also clears the row, so the
            // recent_watch_series round starts with no saved position.
            ijk.playerView!!.seekTo(ijk.playerView!!.duration - 500)
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
            assertEquals(type, 0L, db.getStreamWatchtime(url))
        }

        // StreamPlayerActivity is opened with the default type, series; its position is set by
        // seekTo, because nothing plays it forward here.
        val n = open(StreamPlayerActivity::class.java)
        n.get().findViewById<PlayerView>(R.id.player_view).player!!.seekTo(40_000)
        n.pause().stop().destroy()
        val native = open(StreamPlayerActivity::class.java).get()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_resume).performClick()
        // The position is exactly 40 000 ms, as nothing moves this player's clock between the save
        // and the resume.
        assertEquals(40_000L, native.findViewById<PlayerView>(R.id.player_view).player!!.currentPosition)
    }

    /** Series 301 from its detail screen: play taps episode 3011 of season 1 (3011-3013). */
    private fun playFirstEpisode(player: String): Intent {
        Panel.signInAndImport()
        // series_player_name is written after the sign-in and chooses which player the detail
        // screen's play button starts; the caller checks the result.
        AppPreferences.editor!!.putString("series_player_name", player).commit()
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        val model = StreamDataModel().apply { seriesId = "301"; streamId = "301"; name = "The Harbor Detectives"; categoryId = "20"; streamType = "series" }
        val detail = Robolectric.buildActivity(SeriesDetailActivity::class.java,
            Intent(app, SeriesDetailActivity::class.java).putExtra("type", "series").putExtra("model", model)).setup().get()
        // The play button is tapped only once the episode list has rows; those rows arrive through
        // the main looper that waitFor runs.
        Panel.waitFor { (detail.findViewById<RecyclerView>(R.id.recyclerView).adapter?.itemCount ?: 0) > 0 }
        Panel.tapShown(detail.findViewById(R.id.ll_play))
        return shadowOf(detail).nextStartedActivity
    }

    /** Lets time pass in small steps, so self-reposting tasks (the countdown ticks every 70 ms) run as they would. */
    private fun pass(ms: Long) = repeat((ms / 50).toInt()) { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS) }

    @Test
    fun ijkEpisodeEndOffersTheNextOneWithACountdown() {
        val intent = playFirstEpisode("Default Player")
        assertEquals(MyMoviePlayerActivity::class.java.name, intent.component?.className)
        // The countdown ring animates on every tick; a running Choreographer would move the clock past it at once.
        ShadowChoreographer.setPaused(true)
        val a = Robolectric.buildActivity(MyMoviePlayerActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // The player starts on 3011, the first episode of season 1.
        assertEquals(3011, a.currentEpisode!!.id)
        // The seek goes to one second before the end; the loop then polls the dialog tag every 100
        // ms for up to 20 rounds, 2 s in all.
        a.playerView!!.seekTo(a.playerView!!.duration - 1000)
        var prompt: AutoPlayDialogFragment? = null
        for (i in 0 until 20) {
            if (prompt != null) break
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            prompt = a.supportFragmentManager.findFragmentByTag("dialog") as AutoPlayDialogFragment?
        }
        // The prompt names the following episode, whose title ends with Low Tide.
        assertTrue(prompt!!.title.endsWith("Low Tide"))
        // After 6 s of countdown the episode is still 3011, and after 9 s it is 3012, so the
        // switch happens between those two marks.
        pass(6_000)
        assertEquals(3011, a.currentEpisode!!.id)
        pass(3_000)
        assertEquals(3012, a.currentEpisode!!.id)
        // The new video URI uses the server's series path with episode id 3012.
        assertTrue(a.playerView!!.videoUri.toString().endsWith("/series/alice/alice123/3012.mp4"))
        // Cancelling the next countdown leaves the player instead.
        a.playerView!!.seekTo(a.playerView!!.duration - 1000)
        // Two seconds let the second prompt appear before its cancel button is clicked.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        (a.supportFragmentManager.findFragmentByTag("dialog") as AutoPlayDialogFragment).view!!
            .findViewById<View>(R.id.cancelAutoPlay).performClick()
        // Ten seconds, longer than the countdown measured above, pass without a switch: the player
        // finishes and stays on 3012.
        pass(10_000)
        assertTrue(a.isFinishing)
        assertEquals(3012, a.currentEpisode!!.id)
    }

    @Test
    fun nativeMovieSavesPositionAndOffersResume() {
        val from = Panel.signInAndImport()
        // Unlike the tests above, this one does not write movie_player_name, and the launcher
        // picks StreamPlayerActivity (next assertion).
        AppPreferences.editor!!.putBoolean("resumeEnable", true).commit()
        val intent = movieIntent(from)
        assertEquals(StreamPlayerActivity::class.java.name, intent.component?.className)
        val c = Robolectric.buildActivity(StreamPlayerActivity::class.java, intent).setup()
        // No decoding under Robolectric: the position is moved through the player the view holds.
        c.get().findViewById<PlayerView>(R.id.player_view).player!!.seekTo(40_000)
        c.pause().stop().destroy()
        // The teardown stores exactly the 40 000 ms from the seek, under the movie's stream id
        // 201.
        assertEquals(40_000L, RecentWatchDatabase(from).getStreamWatchtime("201"))

        val again = Robolectric.buildActivity(StreamPlayerActivity::class.java, movieIntent(from)).setup().get()
        val view = again.findViewById<PlayerView>(R.id.player_view)
        // Before the resume choice the view has no player yet; one is attached once btn_resume is
        // clicked, and it starts at the saved 40 000 ms.
        assertNull(view.player)
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_resume).performClick()
        assertEquals(40_000L, view.player!!.currentPosition)
    }

    private fun title(a: android.app.Activity) = a.findViewById<TextView>(R.id.exo_title).text.toString()

    /** Taps the on-screen button the user sees (PlayerView builds no hidden twin of it). */
    private fun tap(a: android.app.Activity, id: Int) {
        // Idling first lets posted UI updates run, so isShown reflects the screen after the
        // previous tap.
        ShadowLooper.idleMainLooper()
        val v = a.findViewById<View>(id)
        assertTrue(v.isShown)
        v.performClick()
    }

    @Test
    fun nativeMovieButtonsWorkAndItsProgressShows() {
        val a = Robolectric.buildActivity(StreamPlayerActivity::class.java, movieIntent(Panel.signInAndImport())).setup().get()
        // Read afresh on every call instead of held, so each check sees the player the view holds
        // at that moment.
        val player = { a.findViewById<PlayerView>(R.id.player_view).player!! }
        tap(a, R.id.exo_pause)
        assertFalse(player().playWhenReady)
        tap(a, R.id.exo_play)
        assertTrue(player().playWhenReady)
        tap(a, R.id.exo_ffwd)
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        // Two seconds let the progress text refresh; fast-forward moved the position to 10 s,
        // shown as 00:10 ahead of the duration.
        assertTrue(a.findViewById<TextView>(R.id.txtDisplay).text.startsWith("00:10 / "))
        tap(a, R.id.exo_decoder_hw)
        // The decoder switch keeps the 10 000 ms position, and the other decoder button takes its
        // place on screen.
        assertEquals(10_000L, player().currentPosition)
        assertTrue(a.findViewById<View>(R.id.exo_decoder_sw).isShown)
        tap(a, R.id.btn_aspect_ratio)
        assertEquals(1, a.findViewById<PlayerView>(R.id.player_view).resizeMode)
        tap(a, R.id.exo_next)
        assertEquals("Zero Hour", title(a))
        tap(a, R.id.exo_prev)
        assertEquals("Midnight Express Run", title(a))
    }

    @Test
    fun nativeCatchUpPlaysTheTimeshiftUrl() {
        val a = catchUp(StreamPlayerActivity::class.java)
        // The native player's current media item carries the URL from the intent's url extra.
        val item = a.findViewById<PlayerView>(R.id.player_view).player!!.currentMediaItem!!
        assertEquals(timeshiftUrl, item.playbackProperties!!.uri.toString())
    }
}
