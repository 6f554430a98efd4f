/*
 * Tests the local-media screens under Robolectric, using files written on disk and a fake media
 * store registered for the "media" authority. Every query the app makes is answered from the
 * companion's files and duration, so a test changes what the screens list only by editing those
 * before the screens open. placeFiles resets that state, grants storage and moves the clock
 * forward before each test. Helpers then chain the screens in the order a user would: the
 * dashboard menu, MainActivity's folder list, DetailActivity's file list and the sort, option and
 * confirmation dialogs. Panel.waitFor holds each step until a background scan has filled the
 * adapter it checks.
 */
package com.zenvizo.xtreamproiptv.ndplayer.activities

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cache.SharedPrefs
import app.data.AppPreferences
import app.files.FileCounter
import app.folders2.FolderListFragment
import app.ui.category.MainMenuActionListener
import app.ui.category.ProfileFragment
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.activities.CheckFailedActivity
import com.zenvizo.xtreamproiptv.activities.DashboardActivity
import com.zenvizo.xtreamproiptv.ndplayer.player.FilePlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import support.Panel
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LocalMediaGateTest {
    /** The device's media store as the app queries it: the tester's files, with ids, names and durations. */
    class MediaStoreProvider : ContentProvider() {
        override fun onCreate() = true
        /**
         * Builds a new cursor on each query, with the MediaStore column names the app reads.
         * Projection, selection and sort order are ignored, so every query returns all matching
         * files in the order of files.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor {
            val cursor = MatrixCursor(arrayOf("_data", "_display_name", "duration", "_id"))
            // An mp3 goes only to URIs whose path contains "audio", and any other file only to
            // those containing "video". The id is the extension plus the index within that
            // filtered list: beta.mp4, alpha.mp4 and gamma.mp4 get mp40, mp41 and mp42, and
            // empty.mp4 gets mp44. Rows are never checked against the disk, so a file deleted from
            // disk is still returned.
            files.filter { uri.path!!.contains(if (it.extension == "mp3") "audio" else "video") }
                .forEachIndexed { i, f -> cursor.addRow(arrayOf(f.path, f.name, duration, "${f.extension}$i")) }
            return cursor
        }
        /**
         * Type, insert, delete and update change nothing: they report null or 0 rows, and the next
         * query lists the same files.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, v: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    /**
     * Shared state, because Robolectric creates the provider itself from its class and the
     * provider can read only static members; placeFiles resets both values before every test.
     */
    companion object {
        /**
         * Insertion order is the provider's row order, so an unsorted file list starts as beta,
         * alpha, gamma.
         */
        val files = ArrayList<File>()
        /** The media store's duration of every file, in milliseconds. */
        var duration = "60000"
    }

    /**
     * Evaluated on each use, under the application's filesDir, so the _data paths the provider
     * reports point at files that really exist.
     */
    private val root get() = File(RuntimeEnvironment.getApplication().filesDir, "sdcard")

    @Before
    fun placeFiles() {
        files.clear()
        duration = "60000"
        // Movies: three videos and an empty one (left out); Camera: one video; Music: two songs.
        for (p in listOf("Movies/beta.mp4", "Movies/alpha.mp4", "Movies/gamma.mp4", "Camera/clip.mp4", "Music/one.mp3", "Music/two.mp3"))
            // 1024 zero bytes make each file non-empty; mkdirs creates Movies, Camera and Music as
            // needed.
            files += File(root, p).apply { parentFile!!.mkdirs(); writeBytes(ByteArray(1024)) }
        // Zero-length file: the provider still returns it, so its absence from the counts shows
        // that the app drops empty files itself.
        files += File(root, "Movies/empty.mp4").apply { createNewFile() }
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media")
        grantStorage()
        // With tab 0 the screen opens on videos, which folderScreen expects unless it is asked for
        // Music.
        FileCounter.selectedTab = 0 // the tab last opened is remembered for the run
        // A tap within a second of the clock's start would be taken for a double tap.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5))
    }

    private fun grantStorage() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /** Dashboard, menu item 1: the local-media player's intent. */
    private fun menuIntent(): Intent {
        // Panel returns the activity that ran the import; the dashboard is built from the intent
        // it started last.
        val import = Panel.signInAndImport()
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java,
            shadowOf(import).nextStartedActivity).setup().get()
        // ProfileFragment.instance must have been set by the dashboard's setup, or this fails on
        // !!.
        MainMenuActionListener(ProfileFragment.instance!!).onIndexSelected(1)
        return shadowOf(dashboard).nextStartedActivity
    }

    private fun laidOut(list: RecyclerView): RecyclerView {
        // Exact 1080x1920 measure and layout give the list a layout pass, so view holders exist
        // for the rows that fit on screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list
    }

    /**
     * Lays the list out again on each call, so positions follow the adapter's current contents. An
     * index of -1 from a failed lookup, or a row off screen, fails on !!.
     */
    private fun row(list: RecyclerView, i: Int) = laidOut(list).findViewHolderForAdapterPosition(i)!!.itemView.findViewById<View>(R.id.ll_outer)

    /** The folder list of the open tab, once its scan has been shown. */
    private fun folders(main: MainActivity): FolderListFragment {
        // The container may still hold an older fragment or one without an adapter; the fragment
        // is looked up again afterwards because a tab switch replaces it.
        Panel.waitFor { (main.supportFragmentManager.findFragmentById(R.id.container) as? FolderListFragment)?.adapter != null }
        return main.supportFragmentManager.findFragmentById(R.id.container) as FolderListFragment
    }

    /**
     * One "title:count" string per folder, for example "Movies:3".
     */
    private fun names(f: FolderListFragment) = f.adapter!!.folderList!!.map { it.title + ":" + it.vCount }

    private fun sort(dialogOwner: View, option: Int) {
        // Clicking the owner opens the sort dialog; the latest dialog is taken to be that one.
        dialogOwner.performClick()
        val d = ShadowDialog.getLatestDialog()
        d.findViewById<RadioGroup>(R.id.rg_sort).check(option)
        d.findViewById<View>(R.id.btn_positive).performClick()
    }

    /** The video (or audio) tab up to the folder screen of [name]. */
    private fun folderScreen(name: String = "Movies"): DetailActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Only the Music screen needs the audio tab; every other name is looked for among the
        // video folders.
        if (name == "Music") main.findViewById<View>(R.id.ll_audio).performClick()
        // Waits for the fragment of the right type, since the video fragment can still be present
        // just after the tab tap.
        Panel.waitFor { folders(main).type == if (name == "Music") "type_audio" else "type_video" }
        val f = folders(main)
        val list = f.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // A folder name that is not listed gives index -1, and row then fails.
        row(list, f.adapter!!.folderList!!.indexOfFirst { it.title == name }).performClick()
        // The detail screen is built from the intent the folder tap started.
        val detail = Robolectric.buildActivity(DetailActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        Panel.waitFor { detail.adapter != null }
        return detail
    }

    private fun fileNames(d: DetailActivity) = d.adapter!!.videoList!!.map { it.name }

    @Test
    fun aSwitchedOffLicenceShowsTheNoticeScreen() {
        val intent = menuIntent()
        assertEquals(MainActivity::class.java.name, intent.component?.className)
        // Set after the menu intent is taken but before the activity is created, so the check made
        // during creation finishes MainActivity.
        AppPreferences.prefs!!.edit().putBoolean("isActive", false).commit()
        val player = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        assertTrue(player.isFinishing)
        val next = shadowOf(player).nextStartedActivity
        assertEquals(CheckFailedActivity::class.java.name, next.component?.className)
        val notice = Robolectric.buildActivity(CheckFailedActivity::class.java, next).setup().get()
        // The notice stays encoded (decodeBase64 is no working decoder); the store link shows.
        assertTrue(notice.findViewById<TextView>(R.id.tv_app_link).text.startsWith("https://play.google.com/"))
    }

    @Test
    fun aRefusedStoragePermissionShowsTheSettingsPanelAndManyStartsTheRateDialog() {
        // Only the write permission is denied; MainActivity asks for it with request code 200 as
        // soon as it starts.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(200, shadowOf(main).lastRequestedPermission.requestCode)
        // -1 is PackageManager.PERMISSION_DENIED. No rationale flag has been set yet, so this
        // refusal shows the settings panel.
        main.onRequestPermissionsResult(200, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), intArrayOf(-1))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.ll_setting_permission).visibility)
        Panel.tapShown(main.findViewById(R.id.btn_grant))
        // The grant button opens another screen for a result under the same code 200.
        assertEquals(200, shadowOf(main).nextStartedActivityForResult.requestCode)
        // A refusal the system may ask again shows the retry panel with its OK button.
        shadowOf(main.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true)
        main.onRequestPermissionsResult(200, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), intArrayOf(-1))
        // Granted before OK is tapped, so the retry finds the permission and goes on to scan.
        grantStorage()
        // Seeded at 81: the OK start raises it to 82, and at that count the rate dialog shows.
        SharedPrefs.preferences!!.edit().putInt("RateUsCount", 81).commit()
        Panel.tapShown(main.findViewById(R.id.btn_ok))
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(82, SharedPrefs.preferences!!.getInt("RateUsCount", 0))
        // The scan after the grant lists the same folders as a normal start.
        assertEquals(setOf("Movies:3", "Camera:1"), names(folders(main)).toSet())
    }

    @Test
    fun foldersAreListedWithCountsSortedAndSearched() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // var because the audio tab replaces the fragment further down.
        var f = folders(main)
        // Grouped by parent folder; the empty file is not counted.
        assertEquals(setOf("Movies:3", "Camera:1"), names(f).toSet())
        sort(f.requireView().findViewById(R.id.iv_sort), R.id.rb_ztoa)
        assertEquals(listOf("Movies:3", "Camera:1"), names(f))
        sort(f.requireView().findViewById(R.id.iv_sort), R.id.rb_atoz)
        // A to Z puts Camera ahead of Movies; Z to A reversed them.
        assertEquals(listOf("Camera:1", "Movies:3"), names(f))
        f.requireView().findViewById<View>(R.id.iv_search).performClick()
        // The lowercase "mov" still matches "Movies", so the search ignores case.
        f.requireView().findViewById<EditText>(R.id.et_search).setText("mov")
        Panel.waitFor { names(f) == listOf("Movies:3") }

        main.findViewById<View>(R.id.ll_audio).performClick()
        // Compares identity, waiting for a new fragment instance rather than new content.
        Panel.waitFor { folders(main) !== f }
        f = folders(main)
        assertEquals(listOf("Music:2"), names(f))
        val item = laidOut(f.requireView().findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0)!!.itemView
        // The count label is the number, a space and the media_file string.
        assertEquals("2 " + main.getString(R.string.media_file), item.findViewById<TextView>(R.id.tv_total_item).text.toString())
    }

    @Test
    fun aFoldersFilesAreSortedAndSearched() {
        val detail = folderScreen()
        // Compared as a set: before any sort, the order is not fixed by this test.
        assertEquals(setOf("alpha.mp4", "beta.mp4", "gamma.mp4"), fileNames(detail).toSet())
        sort(detail.findViewById(R.id.iv_sort), R.id.rb_ztoa)
        Panel.waitFor { fileNames(detail) == listOf("gamma.mp4", "beta.mp4", "alpha.mp4") }
        sort(detail.findViewById(R.id.iv_sort), R.id.rb_atoz)
        Panel.waitFor { fileNames(detail) == listOf("alpha.mp4", "beta.mp4", "gamma.mp4") }
        detail.findViewById<View>(R.id.iv_search).performClick()
        // Upper-case "GAM" still finds gamma.mp4.
        detail.findViewById<EditText>(R.id.et_search).setText("GAM")
        Panel.waitFor { fileNames(detail) == listOf("gamma.mp4") }
    }

    @Test
    fun aFileIsDeletedOnlyAfterConfirmation() {
        val detail = folderScreen()
        // Sorted first so that row 1 is beta.mp4.
        sort(detail.findViewById(R.id.iv_sort), R.id.rb_atoz)
        Panel.waitFor { fileNames(detail) == listOf("alpha.mp4", "beta.mp4", "gamma.mp4") }
        val list = detail.findViewById<RecyclerView>(R.id.recyclerView)
        // A long click opens the options dialog; delete then opens a confirmation, whose No button
        // keeps the file on disk.
        row(list, 1).performLongClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_no).performClick()
        assertTrue(File(root, "Movies/beta.mp4").exists())
        row(list, 1).performLongClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes).performClick()
        assertFalse(File(root, "Movies/beta.mp4").exists())
        // The list drops beta, so gamma moves to row 1.
        assertEquals(listOf("alpha.mp4", "gamma.mp4"), fileNames(detail))
        // A second delete in the same visit: gamma's row moved up without being bound again.
        row(list, 1).performLongClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes).performClick()
        assertFalse(File(root, "Movies/gamma.mp4").exists())
        assertEquals(listOf("alpha.mp4"), fileNames(detail))
        // A later search does not bring the deleted file back.
        detail.findViewById<View>(R.id.iv_search).performClick()
        detail.findViewById<EditText>(R.id.et_search).setText("GAM")
        // The search runs over the list left after the deletes, so "GAM" now matches nothing.
        Panel.waitFor { fileNames(detail).isEmpty() }
    }

    @Test
    fun aDeletedSongStaysGoneWhenItsFolderComesBack() {
        // Which song is row 0 is not fixed, so the test reads what is left rather than naming it.
        val detail = folderScreen("Music")
        row(detail.findViewById(R.id.recyclerView), 0).performLongClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes).performClick()
        val left = fileNames(detail)
        assertEquals(1, left.size)
        // A new DetailActivity from the same intent queries the provider again, which still
        // returns the deleted song, so an equal list shows the app leaves it out itself.
        val again = Robolectric.buildActivity(DetailActivity::class.java, detail.intent).setup().get()
        Panel.waitFor { again.adapter != null }
        assertEquals(left, fileNames(again))
    }

    @Test
    fun aTappedFilePlaysAndIsRemembered() {
        val detail = folderScreen()
        sort(detail.findViewById(R.id.iv_sort), R.id.rb_atoz)
        Panel.waitFor { fileNames(detail) == listOf("alpha.mp4", "beta.mp4", "gamma.mp4") }
        // After the A to Z sort, row 2 is gamma.mp4.
        row(detail.findViewById(R.id.recyclerView), 2).performClick()
        val intent = shadowOf(detail).nextStartedActivity
        assertEquals(FilePlayerActivity::class.java.name, intent.component?.className)
        val player = Robolectric.buildActivity(FilePlayerActivity::class.java, intent).setup().get()
        // The tester's files hold no real video: ExoPlayer may report it cannot decode them.
        assertEquals(File(root, "Movies/gamma.mp4").path, player.player!!.currentMediaItem!!.playbackProperties!!.uri.path)
        // gamma is third in provider order, so its id is mp42; the player stores that id as the
        // last one played.
        val gamma = detail.adapter!!.videoList!![2]
        assertEquals(gamma.id, SharedPrefs.preferences!!.getString("lastplayvideoid", ""))
        assertEquals("Movies", SharedPrefs.preferences!!.getString("lastplayvideofolder", ""))
    }

    @Test
    fun aFileIsSharedAndTheFolderListSwitchesToAGrid() {
        val detail = folderScreen()
        row(detail.findViewById(R.id.recyclerView), 0).performLongClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_share).performClick()
        val chooser = shadowOf(detail).nextStartedActivity
        // Sharing goes through a chooser wrapping the send intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // a plain path goes out as the media store's link, which the receiving app may read
        assertEquals("content", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.scheme)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val f = folders(main)
        // The grid button swaps the list's layout manager; the list button restores it, but that
        // is not asserted.
        f.requireView().findViewById<View>(R.id.iv_grid_view).performClick()
        assertTrue(f.requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager is GridLayoutManager)
        f.requireView().findViewById<View>(R.id.iv_list_view).performClick()
    }

    @Test
    fun aVideoOfOverAnHourShowsItsDurationInTheRowAndTheInfoDialog() {
        duration = "3723000" // 1 h 2 min 3 s
        val detail = folderScreen()
        // Row 0 is laid out and bound, so its duration label has been filled.
        val item = laidOut(detail.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0)!!.itemView
        val shown = item.findViewById<TextView>(R.id.tv_duration)
        assertEquals(View.VISIBLE, shown.visibility)
        // Hours, minutes and seconds, two digits each.
        assertEquals("01:02:03", shown.text.toString())
        row(detail.findViewById(R.id.recyclerView), 0).performLongClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_info).performClick()
        val info = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_file_duration).text.toString()
        // The info dialog uses the same format after the core_file_duration label.
        assertEquals(detail.getString(R.string.core_file_duration) + ": 01:02:03", info)
    }
}
