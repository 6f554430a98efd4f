/*
 * Covers the user's own lists reached from the dashboard: favourites, recently watched, playlists
 * and the parental PIN, plus opening recent-watch stores left at older schema versions.
 * dashboard() clears the singleton database helpers and cached categories before signing in, since
 * static state outlives a single test. tab(), rowView() and row() open a tab, wait for its
 * categories and lay out the nested RecyclerViews by hand so view holders exist; pickMenu() clicks
 * one titled entry of a stream's long-press popup. Each test then checks the outcome in the
 * databases, not only on screen.
 */
package com.zenvizo.xtreamproiptv.activities

import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.adapters.EpisodeListAdapter
import app.callback.AppUtils
import app.data.AppPreferences
import app.ui.dialog.RecentWatchDeleter
import com.zenvizo.xtreamproiptv.models.EpisodeSeasonModel
import app.data.CategoryDb
import app.data.RecentWatchDatabase
import app.data.StreamDatabaseHelper
import app.ui.category.CategoryFragment
import app.ui.category.HomeFragment
import app.ui.category.MainMenuActionListener
import app.ui.category.ParentalPasswordFragment
import app.ui.category.ProfileFragment
import app.listeners.stream.StreamViewHolder
import app.ui.dialog.clearCategoryCache
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import com.zenvizo.xtreamproiptv.player.myplayer.activities.MyMoviePlayerActivity
import app.ui.dialog.StreamLauncher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import support.Panel
import java.util.concurrent.TimeUnit

/** Favourites, recently watched, user playlists and parental control, from the dashboard's tabs. */
@RunWith(RobolectricTestRunner::class)
class UserListsTest {

    /** As a fresh process: no database handles or category lists kept from an earlier test. */
    private fun dashboard(): DashboardActivity {
        for (c in listOf(StreamDatabaseHelper::class.java, RecentWatchDatabase::class.java, CategoryDb::class.java))
            // Each helper class keeps a static "instance" field; nulling it by reflection makes
            // the next use build a helper on this test's application and database files.
            c.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // Category lists cached outside the databases are cleared as well, so tabs reload them.
        clearCategoryCache()
        val next = shadowOf(Panel.signInAndImport()).nextStartedActivity
        val dash = Robolectric.buildActivity(DashboardActivity::class.java, next).setup().get()
        ShadowLooper.idleMainLooper()
        return dash
    }

    /** Opens a tab and waits for its category rows. */
    private fun DashboardActivity.tab(id: Int): CategoryFragment {
        // Home first, so clicking the tab makes a new fragment; idling after each click lets the
        // fragment transactions run.
        findViewById<View>(R.id.ll_home).performClick()
        ShadowLooper.idleMainLooper()
        findViewById<View>(id).performClick()
        ShadowLooper.idleMainLooper()
        val f = currentFragment as CategoryFragment
        // Categories load asynchronously, so the wait ends only once the list is filled.
        Panel.waitFor { f.categories.isNotEmpty() }
        return f
    }

    /** Picks item [id] of the More tab's menu; returns what it starts. */
    private fun DashboardActivity.menu(id: Int): Intent {
        findViewById<View>(R.id.ll_more).performClick()
        ShadowLooper.idleMainLooper()
        MainMenuActionListener(currentFragment as ProfileFragment).onIndexSelected(id)
        // Menu entries start their screen for a result, so the intent comes from
        // nextStartedActivityForResult, not nextStartedActivity.
        return shadowOf(this).nextStartedActivityForResult.intent
    }

    /**
     * Category ids in shown order; their index is the adapter position of that row.
     */
    private fun CategoryFragment.ids() = categories.map { it.categoryId }

    /** The category row [catId]. */
    private fun CategoryFragment.rowView(catId: String): View {
        ShadowLooper.idleMainLooper()
        val outer = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Scrolling brings a far row into the laid-out range; otherwise its holder is null and the
        // !! throws, as it also does for an unknown catId (index -1).
        outer.scrollToPosition(ids().indexOf(catId))
        ShadowLooper.idleMainLooper()
        return outer.findViewHolderForAdapterPosition(ids().indexOf(catId))!!.itemView
    }

    /** The stream rows of the category row [catId]. */
    private fun CategoryFragment.row(catId: String): RecyclerView {
        val inner = rowView(catId).findViewById<RecyclerView>(R.id.recyclerView)
        // measure(0, 0) is an UNSPECIFIED measure; the fixed 1000x400 layout then creates holders
        // for the first stream items.
        inner.measure(0, 0); inner.layout(0, 0, 1000, 400)
        return inner
    }

    /**
     * Reads the custom toast layout's text view; null when there is no toast or no such view.
     */
    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<android.widget.TextView>(R.id.text)?.text?.toString()

    /**
     * Depth-first search for the first ListView in a view tree, the given view included.
     */
    private fun listIn(v: View): ListView? = v as? ListView
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { listIn(g.getChildAt(it)) } }

    /** Picks the entry [title] of the stream options menu on screen. */
    private fun pickMenu(title: Int) {
        ShadowLooper.idleMainLooper()
        // The options menu is shown in a popup window whose ListView holds MenuItems, matched by
        // title; first throws if no title matches.
        val list = listIn(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).latestPopupWindow.contentView)!!
        val pos = (0 until list.adapter.count).first { (list.adapter.getItem(it) as MenuItem).title == list.context.getString(title) }
        list.performItemClick(null, pos, 0)
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun heartAddsAFavouriteListedUnderFavouritesOfThatProfileOnly() {
        val dash = dashboard()
        val movie = StreamDatabaseHelper(dash).queryStreams("10", "movie", "movie").first { it.streamId == "201" }
        val detail = Robolectric.buildActivity(MovieDetailActivity::class.java,
            Intent(dash, MovieDetailActivity::class.java).putExtra("type", "movie").putExtra("model", movie)).setup().get()
        // The heart on the detail screen marks the movie as a favourite, checked through
        // isFavourite.
        Panel.tapShown(detail.findViewById(R.id.ll_heart_favourite))
        assertTrue(detail.isFavourite)
        val movies = dash.tab(R.id.ll_movie)
        // Favourites appear as the category -3, listed first on the movie tab, holding the one
        // movie.
        assertEquals("-3", movies.ids().first())
        assertEquals(1, movies.row("-3").adapter!!.itemCount)

        // Favourites belong to the current userId: under another id the query is empty, and the
        // original id is restored before the removal below.
        val me = AppPreferences.prefs!!.getString("userId", "-1")
        AppPreferences.editor!!.putString("userId", "another").commit()
        assertTrue(StreamDatabaseHelper(dash).queryStreams("-3", "favourite", "movie").isEmpty())
        AppPreferences.editor!!.putString("userId", me).commit()
        movies.row("-3").findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        pickMenu(R.string.core_remove_from_favourite)
        assertTrue(StreamDatabaseHelper(dash).queryStreams("-3", "favourite", "movie").isEmpty())
    }

    @Test
    fun aPlayedMovieIsListedUnderRecentlyWatchedAndCanBeRemoved() {
        val dash = dashboard()
        val movie = StreamDatabaseHelper(dash).queryStreams("10", "movie", "movie").first { it.streamId == "201" }
        // The default player is chosen so that playMovie starts MyMoviePlayerActivity, built from
        // its intent on the next line.
        AppPreferences.editor!!.putString("movie_player_name", "Default Player").commit()
        StreamLauncher.playMovie(dash, movie, "10", "movie")
        val player = Robolectric.buildActivity(MyMoviePlayerActivity::class.java, shadowOf(dash).nextStartedActivity).setup()
        // The player runs for five seconds of looper time and is torn down before the lists are
        // read.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        player.pause().stop().destroy()
        // More then Home rebuilds the home fragment, so it reloads its recently watched row.
        dash.findViewById<View>(R.id.ll_more).performClick()
        dash.findViewById<View>(R.id.ll_home).performClick()
        Panel.waitFor { (dash.currentFragment as HomeFragment).recentAdapter?.itemCount == 1 }

        val movies = dash.tab(R.id.ll_movie)
        // Recently watched shows as the category -4, listed first.
        assertEquals("-4", movies.ids().first())
        val row = movies.row("-4")
        assertEquals(1, row.adapter!!.itemCount)
        row.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        pickMenu(R.string.core_remove_from_recent)
        assertTrue(RecentWatchDatabase(dash).getRecentWatches("movie").isEmpty())
    }

    @Test
    fun aPlayedEpisodeIsRecordedPerEpisodeAndItsSeriesAndEachCanBeRemoved() {
        val dash = dashboard()
        // Series 301 is taken from the imported series under category -1.
        val series = StreamDatabaseHelper(dash).queryStreams("-1", "series", "series").first { it.seriesId == "301" }
        val screen = Robolectric.buildActivity(SeriesDetailActivity::class.java,
            Intent(dash, SeriesDetailActivity::class.java).putExtra("type", "series").putExtra("model", series)).setup().get()
        val episodes = screen.findViewById<RecyclerView>(R.id.recyclerView)
        Panel.waitFor { (episodes.adapter?.itemCount ?: 0) > 0 }
        episodes.measure(0, 0); episodes.layout(0, 0, 1000, 1000)
        val adapter = episodes.adapter as EpisodeListAdapter
        // The episode id is kept to check the per-episode watch record later.
        val episode = adapter.dataList[0].id
        // as the episode's tap does once the Cast lookup is passed (it needs the Play datatransport runtime)
        AppPreferences.editor!!.putString("series_player_name", "Default Player").commit()
        // Called as the episode tap would call it, with the episode, the whole list and the
        // series.
        StreamLauncher.playSeries(screen, adapter.dataList[0], ArrayList<EpisodeSeasonModel?>(adapter.dataList), series)
        val player = Robolectric.buildActivity(MyMoviePlayerActivity::class.java, shadowOf(screen).nextStartedActivity).setup()
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        player.pause().stop().destroy()
        assertTrue(RecentWatchDatabase(dash).existsEpisodeWatch(episode))

        // The series tab's -4 row holds the series itself, apart from the episode record.
        val row = dash.tab(R.id.ll_series).row("-4")
        assertEquals(1, row.adapter!!.itemCount)
        row.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        pickMenu(R.string.core_remove_from_recent)
        assertTrue(RecentWatchDatabase(dash).getRecentWatches("series").isEmpty())

        // the episode menu's "remove from history" entry (the menu itself asks Cast first, as above)
        AppUtils.showDeleteDialog(screen, RecentWatchDeleter(screen, adapter.dataList[0], null))
        // Confirming deletes only the episode's record; the series entry was already removed
        // above.
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_yes).performClick()
        assertFalse(RecentWatchDatabase(dash).existsEpisodeWatch(episode))
    }

    /** A recent-watch store left at version 1 by an older install is rebuilt when first opened. */
    @Test
    fun anOldVersion1RecentWatchStoreIsRebuiltAndKeepsNewWatches() {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        // The parent directory is created first, since SQLite does not create missing folders.
        val file = app.getDatabasePath("recent_watch_database.db").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use {
            // A one-column table marked version 1, unlike the current schema; the helper must cope
            // with it when first opened.
            it.execSQL("CREATE TABLE table_recent_watches(stream_id TEXT)")
            it.version = 1
        }
        val db = RecentWatchDatabase(app)
        // A row id other than -1 and the watch time read back show the rebuilt table takes new
        // rows.
        assertTrue(db.insertStream(StreamDataModel().apply { streamId = "201"; name = "Film"; watchTime = "42000" }, "movie") != -1L)
        assertEquals(42000L, db.getStreamWatchtime("201"))
    }

    /** A version-2 store keeps its rows, and a second profile's watch of the same film and episode is kept beside the first's. */
    @Test
    fun twoProfilesKeepTheirOwnWatchOfTheSameFilmAndEpisodeAfterAVersion2Store() {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        // commit() stores the profile id at once, so the next database call already uses it.
        fun user(id: String) = AppPreferences.prefs!!.edit().putString("userId", id).commit()
        user("1")
        RecentWatchDatabase(app).apply {
            insertStream(StreamDataModel().apply { streamId = "201"; watchTime = "1000" }, "movie")
            insertEpisode(EpisodeSeasonModel().apply { id = 7; watchTime = 1000 })
            // Marking the file version 2 makes the next helper open it as a version-2 store;
            // profile 1's rows must survive.
            writableDatabase.version = 2
            close()
        }
        val db = RecentWatchDatabase(app)
        user("2")
        assertTrue(db.insertStream(StreamDataModel().apply { streamId = "201"; watchTime = "2000" }, "movie") != -1L)
        assertTrue(db.insertEpisode(EpisodeSeasonModel().apply { id = 7; watchTime = 2000 }) != -1L)
        // Profile 2's watch of the same stream and episode id is added beside profile 1's, and
        // reads follow the current userId.
        assertEquals(listOf(2000L, 2000L), listOf(db.getStreamWatchtime("201"), db.getEpisodeWatchtime(7)))
        user("1")
        assertEquals(listOf(1000L, 1000L), listOf(db.getStreamWatchtime("201"), db.getEpisodeWatchtime(7)))
    }

    @Test
    fun playlistsAreCreatedFilledListedRenamedAndRemoved() {
        val dash = dashboard()
        // The first movie in category 10's row, cast to StreamViewHolder to reach its model.
        val row = dash.tab(R.id.ll_movie).row("10").findViewHolderForAdapterPosition(0) as StreamViewHolder
        val movie = row.model!!
        fun addFromRow() { row.itemView.performLongClick(); pickMenu(R.string.core_add_to_playlist) }
        addFromRow()
        // No playlist exists yet, so a new one is created from the add dialog.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_new_playlist).performClick()
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.et_create_playlist).setText("Evening")
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_create).performClick()
        // the add dialog reopens with the new playlist: picking it adds the movie, a second time is refused
        for (expected in listOf(R.string.added_to_playlist, R.string.already_added)) {
            // The second pass reopens the add dialog from the row, where the same pick must be
            // refused.
            if (expected == R.string.already_added) addFromRow()
            val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.playlist_recyclerView)
            list.measure(0, 0); list.layout(0, 0, 1000, 1000)
            assertEquals(1, list.adapter!!.itemCount)
            list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            assertEquals(dash.getString(expected), toast())
        }

        // listed on the home row, under menu item 10 and on the Playlist tab
        dash.findViewById<View>(R.id.ll_home).performClick()
        Panel.waitFor { (dash.currentFragment as HomeFragment).favoritesAdapter?.itemCount == 1 }
        dash.findViewById<View>(R.id.ll_more).performClick()
        ShadowLooper.idleMainLooper()
        MainMenuActionListener(dash.currentFragment as ProfileFragment).onIndexSelected(10)
        // Menu item 10 starts its screen with a plain start, so nextStartedActivity is read here,
        // unlike in menu().
        val all = Robolectric.buildActivity(StreamWithCatActivity::class.java, shadowOf(dash).nextStartedActivity).setup().get()
        Panel.waitFor { all.findViewById<RecyclerView>(R.id.recyclerView).adapter?.itemCount == 1 }
        val playlists = dash.tab(R.id.ll_playlist)
        // The playlist's category id is generated, so it is looked up by name.
        val cat = playlists.categories.first { it.categoryName == "Evening" }.categoryId!!
        assertEquals(1, playlists.row(cat).adapter!!.itemCount)

        playlists.rowView(cat).findViewById<View>(R.id.ivRename).performClick()
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.et_rename_playlist).setText("Late")
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_positive).performClick()
        // Exactly one playlist category remains, named "Late", so renaming replaced the name
        // rather than adding one.
        assertEquals(listOf("Late"), StreamDatabaseHelper(dash).queryCategories("playlist_category", "movie", true).map { it.categoryName })

        playlists.row(cat).findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        pickMenu(R.string.core_remove_from_playlist)
        assertFalse(StreamDatabaseHelper(dash).isStreamSaved(movie, "playlist"))

        playlists.rowView(cat).findViewById<View>(R.id.ivDelete).performClick()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_yes).performClick()
        // Deleting the playlist after confirmation leaves no playlist category.
        assertTrue(StreamDatabaseHelper(dash).queryCategories("playlist_category", "movie", true).isEmpty())
    }

    /**
     * Fills the given fields of the latest dialog, confirms, and idles so the dialog's handling
     * runs before the caller checks.
     */
    private fun pin(vararg fields: Pair<Int, String>) {
        val dialog = ShadowDialog.getLatestDialog()
        for ((id, text) in fields) dialog.findViewById<EditText>(id).setText(text)
        dialog.findViewById<Button>(R.id.btn_positive).performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun pinIsSetOnFirstUseLocksACategoryWhichIsHiddenOrAsksForThePin() {
        val dash = dashboard()
        val before = dash.tab(R.id.ll_movie).ids()
        val parental = Robolectric.buildActivity(ParentalControlActivity::class.java, dash.menu(11)).setup().get()
        // First use asks for a new PIN and its confirmation.
        pin(R.id.etPwd to "1234", R.id.etConfirmPass to "1234")
        assertEquals("1234", CategoryDb(dash).getPassword(""))
        val pager = parental.findViewById<ViewPager>(R.id.viewPager)
        // Four pages; the last one, index 3, is used below to change the PIN.
        assertEquals(4, pager.adapter!!.count)
        ShadowLooper.idleMainLooper()
        // The first fragment with a view is the page shown first, holding the movie categories.
        val movieTab = parental.supportFragmentManager.fragments.first { it.view != null }
        val cats = movieTab.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        Panel.waitFor { (cats.adapter?.itemCount ?: 0) > 0 }
        cats.measure(0, 0); cats.layout(0, 0, 1000, 1000)
        // Clicking the first category locks it; CategoryDb then holds exactly one locked movie
        // category, and single() throws otherwise.
        cats.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.rlOuter).performClick()
        val locked = CategoryDb(dash).getCategories("movie", false)!!.single().categoryId!!
        assertTrue(locked in before)
        // A locked category is removed from the movie tab.
        assertFalse(locked in dash.tab(R.id.ll_movie).ids())

        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        // After this click the locked category is listed again, but opening a stream asks for the
        // PIN.
        settings.findViewById<android.widget.CheckBox>(R.id.checkbox_parental).performClick()
        val movies = dash.tab(R.id.ll_movie)
        assertTrue(locked in movies.ids())
        movies.row(locked).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        pin(R.id.etPwd to "0000")
        // A wrong PIN leaves an error on the PIN field of the dialog still on screen.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.etPwd).error)
        pin(R.id.etPwd to "1234")
        // The right PIN lets the tap through to the movie detail screen.
        assertEquals(MovieDetailActivity::class.java.name, shadowOf(dash).nextStartedActivity.component?.className)

        pager.currentItem = 3
        ShadowLooper.idleMainLooper()
        val update = parental.supportFragmentManager.fragments.filterIsInstance<ParentalPasswordFragment>().single().requireView()
        for ((id, text) in listOf(R.id.etOldPassword to "1234", R.id.etNewPassword to "5678", R.id.etConfirmPassword to "5678"))
            update.findViewById<EditText>(id).setText(text)
        // The change is accepted when the old PIN matches and the new one is typed twice the same.
        update.findViewById<Button>(R.id.btn_positive).performClick()
        assertEquals("5678", CategoryDb(dash).getPassword(""))
    }
}
