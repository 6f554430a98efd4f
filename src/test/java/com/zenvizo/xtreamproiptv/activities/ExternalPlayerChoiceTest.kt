/*
 * Tests choosing external video players: adding and removing them, selecting one for movies, and
 * handing a stream URL to it or to a known player. installVideoApp registers a package and a VIEW
 * resolution in the shadow PackageManager so the picker can list it. openPicker and addFromPicker
 * drive the add flow, and tapPlayOnFirstMovie starts playback and returns the intent sent to
 * PlayExternalPlayerActivity. When the target app is missing, tapInstall presses the prompt's
 * positive button and returns the store intent it started. Added players persist in
 * ExternalPlayerDatabase, and the movie player choice persists in AppPreferences.
 */
package com.zenvizo.xtreamproiptv.activities

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import app.data.AppPreferences
import app.data.ExternalPlayerDatabase
import app.data.StreamDatabaseHelper
import app.ui.dialog.StreamLauncher
import com.velbevel.plumeottpro.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import support.Panel

@RunWith(RobolectricTestRunner::class)
class ExternalPlayerChoiceTest {
    private val pkg = "org.example.videoplayer"
    /**
     * A getter, so every use reads the current test application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** The phone's video app: installed, and answering VIEW of videos. */
    private fun installVideoApp() {
        val ai = ApplicationInfo().apply { packageName = pkg; name = "Video Player"; nonLocalizedLabel = "Video Player" }
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = pkg; applicationInfo = ai })
        val view = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("content://media/internal/video/media"), "video/*")
        val ri = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = pkg; name = "$pkg.Play"; applicationInfo = ai } }
        shadowOf(app.packageManager).addResolveInfoForIntent(view, ri)
    }

    /** ShowExternalPlayerListActivity: tap the app's row, confirm. */
    private fun addFromPicker(picker: ShowExternalPlayerListActivity) {
        val rv = picker.findViewById<RecyclerView>(R.id.recyclerView)
        Panel.waitFor { rv.adapter?.itemCount == 1 }
        // Layout is forced so that the view holder for row 0 exists.
        rv.measure(0, 0); rv.layout(0, 0, 1000, 1000)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ll_outer).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes).performClick()
        // Idling runs the work posted by the confirmation before the database is read.
        ShadowLooper.idleMainLooper()
    }

    private fun openPicker(from: android.app.Activity): ShowExternalPlayerListActivity {
        val next = shadowOf(from).nextStartedActivity
        assertEquals(ShowExternalPlayerListActivity::class.java.name, next.component?.className)
        return Robolectric.buildActivity(ShowExternalPlayerListActivity::class.java, next).setup().get()
    }

    private fun tapPlayOnFirstMovie(): Intent {
        val movie = StreamDatabaseHelper(app).queryStreams("-1", "movie", "movie").first()
        val detail = Robolectric.buildActivity(MovieDetailActivity::class.java,
            Intent(app, MovieDetailActivity::class.java).putExtra("model", movie).putExtra("type", "movie")).setup().get()
        // The play tap (ll_play -> StreamLauncher.playWithCast) dies in CastContext: the Cast
        // framework's transport-runtime is not on the class path. Its no-Cast branch is playStream.
        StreamLauncher.playStream(detail, movie, null, "movie")
        val next = shadowOf(detail).nextStartedActivity
        assertEquals(PlayExternalPlayerActivity::class.java.name, next.component?.className)
        // "package_name" carries the movie player chosen earlier in the test.
        assertEquals(pkg, next.getStringExtra("package_name"))
        return next
    }

    @Test
    fun addedPlayerChosenForMoviesGetsTheMovieUrl() {
        installVideoApp()
        Panel.signInAndImport()
        val added = Robolectric.buildActivity(AddedExternalPlayerActivity::class.java).setup().get()
        Panel.tapShown(added.findViewById(R.id.ll_add_player))
        addFromPicker(openPicker(added))
        assertEquals(listOf(pkg), ExternalPlayerDatabase(app).getAllPlayers().map { it.packageName })

        val selection = Robolectric.buildActivity(PlayerSelectionActivity::class.java).setup().get()
        val spinner = selection.findViewById<Spinner>(R.id.spinner_movie)
        // The spinner lists the two built-in entries first, then added players by their label.
        assertEquals(listOf("Native Player", "Default Player", "Video Player"),
            (0 until spinner.adapter.count).map { spinner.adapter.getItem(it) })
        spinner.setSelection(2)
        ShadowLooper.idleMainLooper()
        assertEquals("Video Player", AppPreferences.prefs!!.getString("movie_player_name", null))
        // The label and the package are stored under separate keys, with the capitalisation as
        // written.
        assertEquals(pkg, AppPreferences.prefs!!.getString("Movie_player_package_name", null))

        val launch = tapPlayOnFirstMovie()
        val player = Robolectric.buildActivity(PlayExternalPlayerActivity::class.java, launch).setup().get()
        // The player screen forwards the "url" extra as an ACTION_VIEW intent aimed at the chosen
        // package.
        val view = shadowOf(player).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(pkg, view.`package`)
        assertEquals(launch.getStringExtra("url"), view.dataString)
        assert(view.dataString!!.startsWith(Panel.url) && view.dataString!!.contains("/movie/alice/alice123/"))

        // The app removed from the phone: the same tap offers its store page.
        shadowOf(app.packageManager).deletePackage(pkg)
        // The same launch intent, after the package is removed, shows the install prompt instead.
        val gone = Robolectric.buildActivity(PlayExternalPlayerActivity::class.java, launch).setup().get()
        assertEquals("market://details?id=$pkg", tapInstall(gone).dataString)
    }

    /** The "install it" button of the player prompt; returns the intent it started. */
    private fun tapInstall(screen: android.app.Activity): Intent {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idling lets the prompt's click handler start the store intent before it is read.
        ShadowLooper.idleMainLooper()
        return shadowOf(screen).nextStartedActivity
    }

    @Test
    fun mxAndVlcGetTheUrlOrOfferTheirStorePages() {
        val url = "http://127.0.0.1/movie/alice/alice123/201.mp4"
        // With checkActivities on, starting an activity that nothing resolves fails, so opening a
        // player that is not installed leads to the install prompt.
        shadowOf(app).checkActivities(true)
        fun open(type: String): ExternalPlayerActivity {
            val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
            StreamLauncher.openExternalPlayer(host, url, type)
            return Robolectric.buildActivity(ExternalPlayerActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        }
        val mx = open("mx")
        // Turned off so the store intent is recorded even though no store app is installed.
        shadowOf(app).checkActivities(false) // the store answers
        assertEquals("market://details?id=com.mxtech.videoplayer.ad", tapInstall(mx).dataString)
        // The screen finishes after the install tap.
        assert(mx.isFinishing)
        assertEquals("market://details?id=org.videolan.vlc", tapInstall(open("vlc")).dataString)

        val vlc = "org.videolan.vlc"
        val ai = ApplicationInfo().apply { packageName = vlc }
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = vlc; applicationInfo = ai })
        // The resolution matches the exact intent the player screen sends, package included, so
        // the installed app now receives the URL.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW).setPackage(vlc)
            .setDataAndType(Uri.parse(url), "video/*"),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = vlc; name = "$vlc.Play"; applicationInfo = ai } })
        val play = shadowOf(open("vlc")).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, play.action)
        assertEquals(vlc, play.`package`)
        assertEquals(url, play.dataString)
    }

    @Test
    fun aPlayerAddedTwiceIsRefused() {
        installVideoApp()
        val added = Robolectric.buildActivity(AddedExternalPlayerActivity::class.java).setup().get()
        Panel.tapShown(added.findViewById(R.id.ll_add_player))
        addFromPicker(openPicker(added))
        // The second add goes through ll_add; the duplicate must still leave only 1 stored player.
        Panel.tapShown(added.findViewById(R.id.ll_add))
        addFromPicker(openPicker(added))
        assertEquals(1, ExternalPlayerDatabase(app).getAllPlayers().size)

        // Removing it: tap its row, confirm.
        val fresh = Robolectric.buildActivity(AddedExternalPlayerActivity::class.java).setup().get()
        val rv = fresh.findViewById<RecyclerView>(R.id.recyclerView)
        rv.measure(0, 0); rv.layout(0, 0, 1000, 1000)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ll_outer).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(0, ExternalPlayerDatabase(app).getAllPlayers().size)
        // Removal empties both the database and the shown list.
        assertEquals(0, rv.adapter!!.itemCount)
    }
}
