/*
 * Exercises DashboardActivity after sign-in and import: the home rows, each category tab with its
 * counts and stream screens, search, the sort dialogs, the drawer menu, back handling and the
 * hidden Live TV case. It also calls StreamCatViewModel.loadCategories directly. settle idles the
 * main looper and lays the window out at 1080 by 1920 so screens are up to date before they are
 * read. frames also draws while advancing the clock, so drawer animations can run. row binds a
 * RecyclerView row through its adapter so rows can be read or clicked even when they are off
 * screen. fresh clears static singletons and caches before each test.
 */
package com.zenvizo.xtreamproiptv.activities

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import app.adapters.StreamCategoryAdapter
import app.adapters.MovieCategoryAdapter
import app.cache.model.LiveCategoryCache
import app.cache.model.SeriesCategoryCache
import app.cache.model.VodCategoryCache
import app.callback.AppUtils
import app.data.AppPreferences
import app.data.RecentWatchDatabase
import app.data.StreamDatabaseHelper
import app.database.StreamRepository
import app.progress.StreamCatViewModel
import app.ui.dialog.AppFlags
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.models.CategoryModel
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import com.zenvizo.xtreamproiptv.ndplayer.activities.MainActivity
import com.zenvizo.xtreamproiptv.player.StreamLivePlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import support.Panel
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DashboardBrowseTest {

    /** The app's process-wide holders outlive one test's application: start each test afresh. */
    @Before
    fun fresh() {
        // Each helper's static instance field is cleared by reflection, so the next constructor
        // call opens a database in this test's application; renaming that field makes
        // getDeclaredField throw.
        for (c in listOf(StreamDatabaseHelper::class.java, RecentWatchDatabase::class.java))
            c.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // Nulling the three category caches forces category lists to be loaded again in each test.
        VodCategoryCache.categories = null; SeriesCategoryCache.categories = null; LiveCategoryCache.categories = null
        // The last test expects this to read 5 after the dashboard resumes, so it must start at 0
        // here for that check to mean anything.
        AppFlags.maxRetries = 0
    }

    private fun dashboard(): DashboardActivity {
        val import = Panel.signInAndImport()
        // The intent the import screen started is used to build the dashboard, so any extras it
        // carries reach the dashboard.
        val next = shadowOf(import).nextStartedActivity
        assertEquals(DashboardActivity::class.java.name, next.component?.className)
        return settle(Robolectric.buildActivity(DashboardActivity::class.java, next).setup().get())
    }

    /** Runs what is due (background database work lands on the main looper) and lays the screen out. */
    private fun <A : Activity> settle(a: A): A {
        // Ten rounds of idling plus a 50 ms sleep, about half a second in all, give background
        // threads time to post their results to the main looper.
        repeat(10) { ShadowLooper.idleMainLooper(); Thread.sleep(50) }
        a.window.decorView.apply {
            // EXACTLY specs force the full 1080 by 1920 size whatever the layout params ask for.
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 1920)
        }
        ShadowLooper.idleMainLooper()
        return a
    }

    /** Draws frames while the clock runs, as the screen would: the drawer slides open or shut. */
    private fun frames(a: Activity) {
        val canvas = Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888))
        // Each round advances the looper clock by 100 ms and draws once, so ten rounds give one
        // second of animation.
        repeat(10) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); a.window.decorView.draw(canvas) }
    }

    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick()
    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()
    private fun Dialog.tap(id: Int) = findViewById<View>(id).performClick()
    /**
     * When the dialog has no tv_title, toString on the null text yields the string "null" rather
     * than throwing.
     */
    private fun Dialog.title() = findViewById<TextView>(R.id.tv_title)?.text.toString()

    /** Row [i] of [rv] as its adapter binds it (whether or not the list has room to show it). */
    @Suppress("UNCHECKED_CAST")
    private fun row(rv: RecyclerView, i: Int): View {
        val adapter = rv.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // The holder is created and bound straight through the adapter, so the row exists even
        // when the RecyclerView has not laid it out; it is never attached to the list.
        return adapter.createViewHolder(rv, adapter.getItemViewType(i)).also { adapter.bindViewHolder(it, i) }.itemView
    }

    /** The texts of [textId] in the rows of [rv]. */
    private fun rows(rv: RecyclerView, textId: Int) =
        (0 until (rv.adapter?.itemCount ?: 0)).map { row(rv, it).findViewById<TextView>(textId).text.toString() }

    /** The category list of the tab on screen, as "name count". */
    private fun categories(dash: DashboardActivity): List<String> {
        val adapter = dash.findViewById<View>(R.id.container).findViewById<RecyclerView>(R.id.recyclerView).adapter
        // Either adapter type may back the list; anything else fails the cast, and a
        // StreamCategoryAdapter without a list fails the !!.
        val list = (adapter as? MovieCategoryAdapter)?.categories ?: (adapter as StreamCategoryAdapter).categories!!
        // sortOrder is printed as the count, giving entries such as "Action 2".
        return list.map { "${it.categoryName} ${it.sortOrder}" }
    }

    private fun streamScreen(intent: Intent) = settle(Robolectric.buildActivity(StreamWithCatActivity::class.java, intent).setup().get())
    private fun titles(s: StreamWithCatActivity) = rows(s.findViewById(R.id.recyclerView), R.id.tv_title)

    @Test
    fun homeShowsRecentlyAddedAndWatchedRowsAndThePlaylistsAndATapOpensTheDetails() {
        val dash = dashboard()
        assertEquals(AppUtils.getCurrentDateString(), dash.findViewById<TextView>(R.id.tv_date).text.toString())
        val recentMovies = dash.findViewById<RecyclerView>(R.id.recyclerViewRecentMovie)
        assertEquals(listOf("Quiet Harbor", "Zero Hour", "Broken Compass", "Laugh Factory", "Midnight Express Run"), rows(recentMovies, R.id.tv_title))
        assertEquals(listOf("Starbound", "The Harbor Detectives"), rows(dash.findViewById(R.id.recyclerViewRecentSeries), R.id.tv_title))
        // With nothing watched yet, the recently watched movie row stays hidden.
        assertEquals(View.GONE, dash.findViewById<View>(R.id.ll_recent_watch_movie).visibility)
        // The backdrop's "playlist": a new playlist, then the stream goes into it.
        Panel.tapShown(dash.findViewById<ViewPager>(R.id.viewPager).getChildAt(0).findViewById(R.id.ll_add_playlist))
        // Three dialogs follow in turn: one offering a new playlist, one to name it, and one
        // listing playlists to pick from.
        dialog().tap(R.id.tv_new_playlist)
        dialog().findViewById<EditText>(R.id.et_create_playlist).setText("Weekend")
        dialog().tap(R.id.btn_create)
        settle(dash)
        // The first row of the playlist list, the Weekend playlist just created, receives the
        // stream.
        row(dialog().findViewById(R.id.playlist_recyclerView), 0).performClick()
        settle(dash)
        assertEquals(listOf("Weekend"), rows(dash.findViewById(R.id.recyclerViewPlaylist), R.id.tv_title))
        // A watched movie shows in its row once home is shown again.
        RecentWatchDatabase(dash).insertStream(StreamDatabaseHelper(dash).queryStreams("-1", "movie", "movie")[0], "movie")
        // Going to movies and back to home reloads home, so the newly inserted recent watch
        // appears in its row.
        dash.tap(R.id.ll_movie); dash.tap(R.id.ll_home); settle(dash)
        assertEquals(listOf("Quiet Harbor"), rows(dash.findViewById(R.id.recyclerViewRecentWatchMovie), R.id.tv_title))
        // Row 1 of recent movies is Zero Hour, as the assertion above shows, and it is expected to
        // arrive as the model extra of the details screen.
        row(dash.findViewById(R.id.recyclerViewRecentMovie), 1).performClick()
        val detail = shadowOf(dash).nextStartedActivity
        assertEquals(MovieDetailActivity::class.java.name, detail.component?.className)
        assertEquals("Zero Hour", detail.getParcelableExtra<StreamDataModel>("model")?.name)
    }

    /** On a screen tall enough for them, each category row is laid out below the one before, in its own height. */
    @Test
    @Config(qualifiers = "w1080dp-h1920dp-mdpi")
    fun moviesTabWithAFavouriteLaysOutEveryCategoryRow() {
        val dash = dashboard()
        AppUtils.addToFavourite(dash, StreamDatabaseHelper(dash).queryStreams("-1", "movie", "movie")[0], null)
        dash.tap(R.id.ll_movie); settle(dash)
        val list = dash.findViewById<View>(R.id.container).findViewById<RecyclerView>(R.id.recyclerView)
        val shown = (0 until list.childCount).map { list.getChildAt(it) }
        assertEquals(listOf(dash.getString(R.string.favorites), "Action", "Comedy", "Drama"), shown.map { it.findViewById<TextView>(R.id.tv_title).text.toString() })
        // Neighbouring rows must touch, with each row's bottom equal to the next row's top, so no
        // row has a gap or overlap.
        shown.zipWithNext { a, b -> assertEquals(a.bottom, b.top) }
        // Half the list's height bounds each row, so a row stretched to fill the list fails.
        assertTrue(shown.all { it.height < list.height / 2 })
    }

    /** The category tabs show the dashboard's one search and sort bar; on Live its search opens the live search. */
    @Test
    fun categoryTabsShowOneSearchAndSortBarAndLiveSearchStaysOpen() {
        val dash = dashboard()
        // shown walks the whole view tree and counts views with the given id that are shown;
        // exactly one search and one sort control is expected on each tab.
        fun shown(id: Int, v: View = dash.window.decorView): Int =
            (if (v.id == id && v.isShown) 1 else 0) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).sumOf { shown(id, g.getChildAt(it)) } } ?: 0)
        for (tab in listOf(R.id.ll_movie, R.id.ll_series, R.id.ll_live)) {
            dash.tap(tab); settle(dash)
            assertEquals(listOf(1, 1), listOf(shown(R.id.iv_search), shown(R.id.iv_sort)))
        }
        dash.tap(R.id.iv_search)
        val search = streamScreen(shadowOf(dash).nextStartedActivity)
        assertFalse(search.isFinishing)
        // The search screen opened from the Live tab is expected to carry a model whose
        // categoryType is live.
        assertEquals("live", search.intent.getParcelableExtra<CategoryModel>("model")?.categoryType)
    }

    @Test
    fun eachTabListsItsCategoriesWithCountsAndACategoryOpensItsStreams() {
        val dash = dashboard()
        dash.tap(R.id.ll_movie); settle(dash)
        assertEquals(listOf("Action 2", "Comedy 1", "Drama 2"), categories(dash))
        dash.findViewById<View>(R.id.container).findViewById<View>(R.id.tv_more).performClick()
        val movies = streamScreen(shadowOf(dash).nextStartedActivity)
        assertEquals(listOf("Zero Hour", "Midnight Express Run"), titles(movies))
        dash.tap(R.id.ll_series); settle(dash)
        assertEquals(listOf("Mystery 1", "Science Fiction 1"), categories(dash))
        // Pull to refresh asks, then imports the series again.
        val swipe = dash.findViewById<View>(R.id.container).findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        dialog().tap(R.id.btn_yes)
        // Confirming with yes is expected to start ImportActivity.
        assertEquals(ImportActivity::class.java.name, shadowOf(dash).nextStartedActivity.component?.className)
        // With auto-play on, the Live tab plays the last channel watched after 2 s.
        AppPreferences.prefs!!.edit().putBoolean("auto_play_live_channel", true).commit()
        // The first channel of category 3 becomes the last channel watched, which adds Recent
        // Watch to the Live list and gives auto-play something to start.
        RecentWatchDatabase(dash).insertStream(StreamDatabaseHelper(dash).queryStreams("3", "live", "live")[0], "live")
        dash.tap(R.id.ll_live); settle(dash)
        assertEquals(listOf("Recent Watch 1", "News 2", "Sports 2", "Documentaries 2"), categories(dash))
        // Advancing the clock two seconds runs the delayed auto-play, which is expected to start
        // the live player.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertEquals(StreamLivePlayerActivity::class.java.name, shadowOf(dash).nextStartedActivity?.component?.className)
        // Row 2 is Sports, because Recent Watch is at 0 and News at 1 in the list above.
        row(dash.findViewById<View>(R.id.container).findViewById(R.id.recyclerView), 2).performClick()
        val live = streamScreen(shadowOf(dash).nextStartedActivity)
        assertEquals(listOf("Arena Sports", "Motor Channel"), rows(live.findViewById(R.id.recyclerView), R.id.tvChannelName))
        row(live.findViewById(R.id.recyclerView), 0).performClick()
        assertEquals(StreamLivePlayerActivity::class.java.name, shadowOf(live).nextStartedActivity?.component?.className)
        // The category picker switches to another category; the grid shows the same channels as cards.
        Panel.tapShown(live.findViewById(R.id.ll_select_categories))
        // Row 3 of the picker dialog is chosen, and its two channels then replace the Sports ones.
        row(dialog().findViewById(R.id.recyclerView), 3).performClick()
        settle(live)
        assertEquals(listOf("Wild Planet", "History Vault"), rows(live.findViewById(R.id.recyclerView), R.id.tvChannelName))
        // iv_type switches the list to cards; titles reads tv_title, so the cards are expected to
        // show the same names.
        live.tap(R.id.iv_type); settle(live)
        assertEquals(listOf("Wild Planet", "History Vault"), titles(live))
    }

    /** StreamCatViewModel.loadCategories: All, Recently watched, Favourites, Uncategorised and their settings. */
    @Test
    fun pseudoCategoriesFollowTheirHideSettings() {
        val dash = dashboard()
        val db = StreamDatabaseHelper(dash)
        val movie = db.queryStreams("-1", "movie", "movie")[0]
        AppUtils.addToFavourite(dash, movie, null)
        RecentWatchDatabase(dash).insertStream(movie, "movie")
        db.insertStreams(arrayListOf(StreamDataModel().apply { name = "Loose Reel"; streamId = "299"; streamType = "movie" }), "movie", false)
        db.insertCategories(listOf(CategoryModel().apply { categoryId = "13"; categoryName = "Westerns" }), "movie", false)
        val vm = StreamCatViewModel(StreamRepository())
        // load nulls both the cache and the LiveData value first, so waitFor can only be satisfied
        // by this call's result.
        fun load(): List<String> {
            VodCategoryCache.categories = null
            vm.categories.value = null
            // The four strings are passed as the names for Uncategorised, Recently watched,
            // Favourites and All, in that order.
            vm.loadCategories("movie", "Uncategorised", "Recently watched", "Favourites", "All")
            Panel.waitFor { vm.categories.value != null }
            return vm.categories.value!!.map { "${it.categoryName} ${it.sortOrder}" }
        }
        // "All" is hidden until its setting is turned off; a category without streams is left out.
        assertEquals(listOf("Recently watched 1", "Favourites 1", "Action 2", "Comedy 1", "Drama 2", "Uncategorised 1"), load())
        val prefs = AppPreferences.prefs!!.edit()
        prefs.putBoolean("hideAllMovieCat", false).commit()
        // All counts 6, the five imported movies plus Loose Reel.
        assertEquals("All 6", load()[0])
        // Hiding favourites, recently watched and uncategorised leaves All and the real
        // categories.
        prefs.putBoolean("hideFavMovie", true).putBoolean("hideRecentWatchMovie", true).putBoolean("hideUnCategoryMovieEnable", true).commit()
        assertEquals(listOf("All 6", "Action 2", "Comedy 1", "Drama 2"), load())
        // With counts hidden, empty categories stay and no counts are taken.
        prefs.putBoolean("hideItemCounts", true).commit()
        // With counts turned off every real category reads 0, and Westerns is listed even though
        // it has no streams.
        assertEquals(listOf("All 6", "Action 0", "Comedy 0", "Drama 0", "Westerns 0"), load())
    }

    @Test
    fun searchFindsAStreamByPartOfItsNameAndAnUnknownNameShowsTheEmptyState() {
        val dash = dashboard()
        dash.tap(R.id.ll_movie)
        // The clock is advanced two seconds after the tab switch and before the search tap.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        dash.tap(R.id.iv_search)
        val search = streamScreen(shadowOf(dash).nextStartedActivity)
        assertEquals(View.VISIBLE, search.findViewById<View>(R.id.rl_search_appbar).visibility)
        fun find(text: String): List<String> {
            search.findViewById<EditText>(R.id.et_searchText).setText(text)
            // Advancing the clock two seconds after each text change lets any delayed filtering
            // run before the titles are read.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
            return titles(settle(search))
        }
        // A lower-case part of a name matches: harb finds Quiet Harbor.
        assertEquals(listOf("Quiet Harbor"), find("harb"))
        assertEquals(listOf<String>(), find("zzzz"))
        assertEquals(View.VISIBLE, search.findViewById<View>(R.id.includeNoDataLayout).visibility)
        // Clearing the text brings back all five movies.
        assertEquals(5, find("").size)
        assertEquals(View.GONE, search.findViewById<View>(R.id.includeNoDataLayout).visibility)
    }

    @Test
    fun sortDialogsOrderStreamsAndCategories() {
        val dash = dashboard()
        // A model with id -1 named All opens the stream screen on every movie without going
        // through the dashboard.
        val all = CategoryModel().apply { categoryId = "-1"; categoryType = "movie"; categoryName = "All" }
        val movies = streamScreen(Intent().putExtra("model", all))
        fun sort(a: Activity, option: Int): Activity {
            a.tap(R.id.iv_sort)
            dialog().findViewById<RadioButton>(option).isChecked = true
            dialog().tap(R.id.btn_positive)
            return settle(a)
        }
        // The default for movies is "recently added".
        assertEquals("Quiet Harbor", titles(movies)[0])
        sort(movies, R.id.rb_atoz)
        // A to Z orders every title alphabetically, as listed.
        assertEquals(listOf("Broken Compass", "Laugh Factory", "Midnight Express Run", "Quiet Harbor", "Zero Hour"), titles(movies))
        sort(movies, R.id.rb_ztoa)
        assertEquals("Zero Hour", titles(movies)[0])
        dash.tap(R.id.ll_live); settle(dash)
        // The dashboard's sort applies to the Live category list; Recent Watch is absent here
        // because no channel was watched in this test.
        sort(dash, R.id.rb_ztoa)
        assertEquals(listOf("Sports 2", "News 2", "Documentaries 2"), categories(dash))
        sort(dash, R.id.rb_atoz)
        assertEquals(listOf("Documentaries 2", "News 2", "Sports 2"), categories(dash))
    }

    @Test
    fun drawerItemsOpenTheirScreensAndBackClosesTheDrawerThenGoesHomeThenAsksToExit() {
        val dash = dashboard()
        val drawer = dash.findViewById<DrawerLayout>(R.id.drawer)
        // frames lets the drawer finish sliding before isDrawerOpen is read.
        dash.tap(R.id.iv_menu); frames(dash)
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        Panel.tapShown(dash.findViewById(R.id.tv_setting)); frames(dash)
        assertEquals(SettingActivity::class.java.name, shadowOf(dash).nextStartedActivity.component?.className)
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        dash.tap(R.id.iv_menu); frames(dash)
        val menu = dash.findViewById<View>(R.id.ll_drawer).findViewById<RecyclerView>(R.id.recyclerView)
        // Each drawer row is described in one of three ways: a started activity by its simple
        // class name plus any model's categoryType; otherwise a newly shown dialog by its title,
        // after which the dialog is dismissed; otherwise "nothing".
        val opened = (0 until menu.adapter!!.itemCount).map { i ->
            val before = ShadowDialog.getLatestDialog()
            row(menu, i).performClick()
            val next = shadowOf(dash).nextStartedActivity
            val d = ShadowDialog.getLatestDialog()
            next?.let { it.component!!.className.substringAfterLast('.') + (it.getParcelableExtra<CategoryModel>("model")?.let { m -> " " + m.categoryType } ?: "") }
                ?: if (d !== before && d.isShowing) "dialog " + d.title().also { d.dismiss() } else "nothing"
        }
        // The list holds fifteen entries, so the drawer is expected to hold exactly fifteen rows
        // in this order.
        assertEquals(listOf(MainActivity::class.java.simpleName, "RecordingActivity", "StreamWithCatActivity tv_archive",
            "StreamWithCatActivity playlist", "dialog Refresh", "ImportEPGActivity", "SettingActivity", "ParentalControlActivity",
            "AddedExternalPlayerActivity", "PlayerSelectionActivity", "ThemeActivity", "AppLanguageActivity", "SpeedTestActivity",
            "ClearActivity", "dialog Logout"), opened)
        // Back: the drawer shuts first, then the movies tab gives way to home, then the exit question.
        dash.tap(R.id.ll_movie)
        dash.tap(R.id.iv_menu); frames(dash)
        // The first back press only closes the drawer, and the title still reads movies.
        dash.onBackPressed(); frames(dash)
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        assertEquals(dash.getString(R.string.movies), dash.findViewById<TextView>(R.id.tv_title).text.toString())
        dash.onBackPressed(); settle(dash)
        assertEquals(dash.getString(R.string.home), dash.findViewById<TextView>(R.id.tv_title).text.toString())
        dash.onBackPressed()
        assertEquals(dash.getString(R.string.exit), dialog().title())
    }

    @Test
    fun dashboardWithoutStoredCredentialsLogsOutToTheLoginScreen() {
        // No sign-in precedes this build, so the dashboard is expected to start LoginActivity and
        // finish itself.
        val dash = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        assertEquals(LoginActivity::class.java.name, shadowOf(dash).nextStartedActivity.component?.className)
        assertTrue(dash.isFinishing)
    }

    /** With Live TV hidden, the playlist tab takes its place and stays when the dashboard comes back from search. */
    @Test
    fun withLiveTvHiddenThePlaylistTabStaysWhenTheDashboardResumes() {
        val import = Panel.signInAndImport()
        AppPreferences.prefs!!.edit().putBoolean("hideLiveTv", true).commit()
        // The controller is kept so the activity's lifecycle can be replayed later.
        val c = Robolectric.buildActivity(DashboardActivity::class.java, shadowOf(import).nextStartedActivity).setup()
        val dash = settle(c.get())
        // With Live TV hidden, the playlist tab is the one tapped and is then expected to survive
        // the resume.
        Panel.tapShown(dash.findViewById(R.id.ll_playlist)); settle(dash)
        dash.tap(R.id.iv_search)
        assertEquals(StreamWithCatActivity::class.java.name, shadowOf(dash).nextStartedActivity.component?.className)
        // Pausing through to resuming mimics coming back from the search screen, after which the
        // title must still read playlist.
        c.pause().stop().restart().start().resume(); settle(dash)
        assertEquals(dash.getString(R.string.playlist), dash.findViewById<TextView>(R.id.tv_title).text.toString())
        // maxRetries, zeroed in fresh, is expected to read 5 after this flow.
        assertEquals(5, AppFlags.maxRetries)
    }
}
