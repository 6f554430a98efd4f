/*
 * Tests the movie and series detail screens against the imported server data. Each test signs in
 * and imports through Panel, then builds the screen with an intent that carries a "type" string
 * and a parcelable "model". Content loads asynchronously, so tests poll with Panel.waitFor before
 * reading views. They then tap views and check what follows: the next started intent, the latest
 * dialog or toast, rows in StreamDatabaseHelper, or the request queued in the shadow
 * DownloadManager. movieScreen bundles the sign-in, the import and the activity build, so every
 * movie test starts from the same state.
 */
package com.zenvizo.xtreamproiptv.activities

import android.Manifest
import android.app.AlertDialog
import android.app.DownloadManager
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import com.zenvizo.xtreamproiptv.models.EpisodeSeasonModel
import com.zenvizo.xtreamproiptv.player.StreamPlayerActivity
import app.adapters.EpisodeListAdapter
import app.data.StreamDatabaseHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import support.Panel
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DetailScreensTest {

    /**
     * Only id, name, category and type are set, so movie("201") is named "M201" with category
     * "10"; the tests then wait for director, cast and the other details to appear on screen.
     */
    private fun movie(id: String) = StreamDataModel().apply { streamId = id; name = "M$id"; categoryId = "10"; streamType = "movie" }

    private fun movieScreen(id: String): MovieDetailActivity {
        Panel.signInAndImport()
        val intent = Intent(RuntimeEnvironment.getApplication(), MovieDetailActivity::class.java)
            .putExtra("type", "movie").putExtra("model", movie(id))
        // setup() drives the activity through create, start and resume, so its views exist on
        // return, though their server content may still be loading.
        return Robolectric.buildActivity(MovieDetailActivity::class.java, intent).setup().get()
    }

    private fun MovieDetailActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun movieDetailShowsTheServersValues() {
        val screen = movieScreen("201")
        // The director line is polled first because it fills in asynchronously; the other fields
        // are read only once it has arrived.
        Panel.waitFor { screen.text(R.id.tv_director).contains("Anna Keller") }
        assertTrue(screen.text(R.id.tv_cast).contains("John Doe"))
        assertTrue(screen.text(R.id.tv_genre).contains("Action"))
        assertTrue(screen.text(R.id.tv_release_date).contains("2021"))
        // The details show in the panel that Info toggles.
        assertFalse(screen.findViewById<View>(R.id.tv_director).isShown)
        Panel.tapShown(screen.findViewById(R.id.ll_info))
        assertTrue(screen.findViewById<View>(R.id.tv_director).isShown)
        // With details found, the no-detail message stays GONE; unknownMovieShowsNoDetail covers
        // the opposite case.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.tv_no_Detail_found).visibility)
        assertTrue(screen.findViewById<View>(R.id.tv_related_movies).isShown && screen.text(R.id.tv_related_movies).isNotEmpty())
        Panel.tapShown(screen.findViewById(R.id.ll_play))
        // nextStartedActivity removes the intent from the shadow's queue, so each call consumes
        // one started activity.
        val started = shadowOf(screen).nextStartedActivity
        assertEquals(StreamPlayerActivity::class.java.name, started.component?.className)
        assertEquals("201", started.getParcelableExtra<StreamDataModel>("model")!!.streamId)
        Panel.tapShown(screen.findViewById(R.id.ll_heart_favourite))
        // After the heart tap, stream 201 must be returned by a query under category "-3".
        assertTrue(StreamDatabaseHelper(screen).queryStreams("-3", "movie", "movie").any { it.streamId == "201" })
    }

    @Test
    fun seriesDetailShowsTwoSeasonsAndTheirEpisodes() {
        Panel.signInAndImport()
        val model = StreamDataModel().apply { seriesId = "301"; streamId = "301"; name = "S301"; categoryId = "20"; streamType = "series" }
        val intent = Intent(RuntimeEnvironment.getApplication(), SeriesDetailActivity::class.java)
            .putExtra("type", "series").putExtra("model", model)
        val screen = Robolectric.buildActivity(SeriesDetailActivity::class.java, intent).setup().get()
        val episodes = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // The first season's episodes arrive asynchronously; it has 3 episodes and the second
        // season has 2.
        Panel.waitFor { (episodes.adapter?.itemCount ?: 0) > 0 }
        assertEquals(3, episodes.adapter!!.itemCount)
        val adapter = episodes.adapter as EpisodeListAdapter
        // A holder is created and bound by hand instead of laying out the list, so that row 0's
        // play click listener is attached.
        val holder = adapter.createViewHolder(episodes, adapter.getItemViewType(0))
        adapter.bindViewHolder(holder, 0)
        holder.itemView.findViewById<View>(R.id.rl_play).performClick()
        val started = shadowOf(screen).nextStartedActivity
        assertEquals(StreamPlayerActivity::class.java.name, started.component?.className)
        // The player receives the tapped episode under "episode_model", and the first episode of
        // series 301 has e_id 3011.
        assertEquals(3011, started.getParcelableExtra<EpisodeSeasonModel>("episode_model")!!.e_id)
        Panel.tapShown(screen.findViewById(R.id.tv_season_title))
        // Tapping the season title opens a dialog whose own recyclerView lists the 2 seasons.
        val seasons = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(2, seasons.adapter!!.itemCount)
        // showSeason switches seasons directly without going through the dialog; the episode list
        // then holds season 2's 2 episodes.
        screen.showSeason(2, false)
        assertEquals(2, screen.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
    }

    @Test
    fun unknownMovieShowsNoDetail() {
        val screen = movieScreen("999")
        Panel.waitFor { screen.findViewById<View>(R.id.tv_no_Detail_found).visibility == View.VISIBLE }
        assertTrue(screen.text(R.id.tv_no_Detail_found).isNotEmpty())
    }

    @Test
    fun downloadQueuesTheMovieIntoTheAppsDownloadsFolder() {
        val app = Panel.signInAndImport().application
        // The movie is read from the database rather than built with movie(), so
        // containerExtension is filled; both the file name and the URL suffix depend on it.
        val movie = StreamDatabaseHelper(app).queryStreams("-1", "movie", "movie").first { it.streamId == "201" }
        val screen = Robolectric.buildActivity(MovieDetailActivity::class.java,
            Intent(app, MovieDetailActivity::class.java).putExtra("type", "movie").putExtra("model", movie)).setup().get()
        // The permission is granted before the tap, so confirming leads straight to the download
        // rather than to a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        screen.findViewById<View>(R.id.ll_download).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idling the main looper runs the posted work that enqueues the request, before request 0
        // is read.
        ShadowLooper.idleMainLooper()
        val request = shadowOf(shadowOf(app.getSystemService(DownloadManager::class.java)).getRequest(0))
        // The destination is the external storage root, then the app's folder and Downloads, then
        // name.extension; for example, a movie named X with extension mkv is saved as
        // Downloads/X.mkv.
        val file = File(Environment.getExternalStorageDirectory(), "PLUME OTT PRO/Downloads/${movie.name}.${movie.containerExtension}")
        assertEquals(Uri.fromFile(file), request.destination)
        // The source URL ends in the stream id and extension, e.g. "/201.mkv" for that same movie.
        assertTrue(request.uri.toString().endsWith("/201.${movie.containerExtension}"))
    }

    @Test
    fun trailerPlaysTheYoutubeIdOrSaysThereIsNone() {
        val screen = movieScreen("201")
        Panel.waitFor { screen.text(R.id.tv_director).isNotEmpty() }
        Panel.tapShown(screen.findViewById(R.id.ll_watch_tailler))
        val started = shadowOf(screen).nextStartedActivity
        assertEquals("YE7VzlLtp-4", started.getStringExtra("youtube_trailer"))
        // Building the player from the started intent shows that it reads the id back from the
        // "youtube_trailer" extra.
        val player = Robolectric.buildActivity(YouTubePlayerActivity::class.java, started).setup().get()
        assertEquals("YE7VzlLtp-4", player.youtubeTrailer)
        // A player started without the extra shows the no_trailer_error toast.
        Robolectric.buildActivity(YouTubePlayerActivity::class.java).setup()
        assertEquals(player.getString(R.string.no_trailer_error), ShadowToast.getTextOfLatestToast())
        val other = Robolectric.buildActivity(MovieDetailActivity::class.java, Intent(screen, MovieDetailActivity::class.java)
            .putExtra("type", "movie").putExtra("model", movie("202"))).setup().get()
        Panel.waitFor { other.text(R.id.tv_director).isNotEmpty() }
        // A movie without a trailer offers no trailer button.
        assertFalse(other.findViewById<View>(R.id.ll_watch_tailler).isShown)
    }

    @Test
    fun anInterruptedStoragePermissionRequestLeavesTheMovieScreenOpen() {
        val screen = movieScreen("201")
        // Denying the permission makes the confirmed download ask for it instead of downloading.
        shadowOf(screen.application).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        screen.findViewById<View>(R.id.ll_download).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        // The shadow records the last permission request, including the request code that is
        // needed to answer it.
        val asked = shadowOf(screen).lastRequestedPermission
        assertTrue(Manifest.permission.WRITE_EXTERNAL_STORAGE in asked.requestedPermissions)
        // An interrupted request comes back with both arrays empty.
        screen.onRequestPermissionsResult(asked.requestCode, arrayOf(), intArrayOf())
        // The empty result must leave the screen running.
        assertFalse(screen.isFinishing)
    }
}
