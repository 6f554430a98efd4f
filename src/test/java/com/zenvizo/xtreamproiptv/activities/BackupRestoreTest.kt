/*
 * Runs backup and restore end to end through Robolectric. profile seeds the stores of an imported
 * account. backup goes from the dashboard's More tab to BackUpActivity and returns the serialized
 * text of the written file. restore reaches BackUpActivity from MultiUserActivity's restore entry
 * and hands it a copy of that file through the picker callback. It returns the screen's result
 * code, or null when the screen stays open with a toast. Between backup and restore the tests
 * clear stores or damage the file, then check which data comes back. profile must run first in
 * each test, because it sets dash, which backup uses.
 */
package com.zenvizo.xtreamproiptv.activities

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.callback.AppUtils
import app.data.AppPreferences
import app.data.CategoryDb
import app.data.MultiUserDatabase
import app.data.RecentWatchDatabase
import app.data.StreamDatabaseHelper
import app.listeners.BackupPathCallback
import com.github.angads25.filepicker.view.FilePickerDialog
import app.ui.category.MainMenuActionListener
import app.ui.category.ProfileFragment
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.models.CategoryModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import java.io.File
import java.io.ObjectInputStream

/** Backup from the menu's screen and restore from the profiles screen, with the app's own stores. */
@RunWith(RobolectricTestRunner::class)
class BackupRestoreTest {

    /**
     * Reads the text view inside the latest toast's custom view; the result is the empty string
     * when there is no toast, so waits can test it directly.
     */
    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.text)?.text?.toString() ?: ""

    private lateinit var dash: DashboardActivity

    /** A profile with a favourite, a playlist holding a movie, a recent movie, a locked category and a setting. */
    private fun profile(): Activity {
        val import = Panel.signInAndImport()
        dash = Robolectric.buildActivity(DashboardActivity::class.java, shadowOf(import).nextStartedActivity).setup().get()
        val from = dash
        val db = StreamDatabaseHelper(from)
        // first throws if the imported data holds no stream with id 201 in that query.
        val movie = db.queryStreams("10", "movie", "movie").first { it.streamId == "201" }
        AppUtils.addToFavourite(from, movie, null)
        db.insertCategories(arrayListOf(CategoryModel().apply { categoryId = "p1"; categoryName = "Evening"; categoryType = "movie" }),
            "playlist_category", false)
        // apply changes the same movie object, so the recent-watch insert below also carries
        // playlistCategoryId p1.
        db.insertStreams(arrayListOf(movie.apply { playlistCategoryId = "p1" }), "playlist", false)
        // The watch time is stored as the string 5000, and the first test reads it back as 5000L
        // through getStreamWatchtime.
        RecentWatchDatabase(from).insertStream(movie.apply { watchTime = "5000" }, "movie")
        // Category 11 saved here is the one isLocked is asked about after each restore.
        CategoryDb(from).saveCategory(CategoryModel().apply { categoryId = "11"; categoryType = "movie"; categoryName = "B" }, false)
        AppPreferences.editor!!.putString("time_format", "HH:mm").commit()
        return from
    }

    /** Backs up from the More tab's menu item 17. */
    private fun backup(vararg unchecked: Int): String {
        dash.findViewById<View>(R.id.ll_more).performClick()
        ShadowLooper.idleMainLooper()
        // A listener is built on the fragment shown after the tap and given index 17 directly
        // instead of a tapped menu row; the cast fails if the More tab shows another fragment
        // type.
        MainMenuActionListener(dash.currentFragment as ProfileFragment).onIndexSelected(17)
        val screen = Robolectric.buildActivity(BackUpActivity::class.java, shadowOf(dash).nextStartedActivity).setup().get()
        // Each id given unchecks that section before saving, e.g. checkboxFavorite and
        // checkboxSettings in the second test.
        for (id in unchecked) screen.findViewById<CheckBox>(id).isChecked = false
        screen.findViewById<View>(R.id.btn_positive).performClick()
        // startsWith is used because the toast may carry more text after the completed message.
        Panel.waitFor { toast().startsWith(screen.getString(R.string.backup_completed)) }
        // The backup file holds one Java-serialized String, which is returned so tests can search
        // it for section keys.
        return ObjectInputStream(File(AppUtils.getBackupFilePath()).inputStream()).use { it.readObject() as String }
    }

    private fun favourites(from: Activity) = StreamDatabaseHelper(from).queryStreams("-3", "favourite", "movie").size

    /** Restores from the profiles screen's entry; returns the screen's result. */
    private fun restore(vararg unchecked: Int): Int? {
        ShadowToast.reset()
        val profiles = Robolectric.buildActivity(MultiUserActivity::class.java).setup().get()
        profiles.findViewById<View>(R.id.ll_restore_backup).performClick()
        // The profiles screen starts the backup screen for a result, and that intent is reused
        // both to build the screen and to hand the result back.
        val started = shadowOf(profiles).nextStartedActivityForResult
        val screen = Robolectric.buildActivity(BackUpActivity::class.java, started.intent).setup().get()
        for (id in unchecked) screen.findViewById<CheckBox>(id).isChecked = false
        // Browse opens the file picker; its choice (a copy of the backup) is handed to the screen's callback
        shadowOf(screen.application).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE) // the picker asks for it
        screen.findViewById<View>(R.id.btnBrowse).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is FilePickerDialog)
        // The picked file is a byte-for-byte copy of the backup under another name in the same
        // folder.
        val picked = File(AppUtils.getBackupFolder(), "picked.dev").apply { writeBytes(File(AppUtils.getBackupFilePath()).readBytes()) }
        BackupPathCallback(screen).onSelectedFilePaths(arrayOf(picked.path))
        // With the default backup file deleted, a restore can only succeed by reading the path
        // given to the callback.
        File(AppUtils.getBackupFilePath()).delete()
        screen.findViewById<View>(R.id.btn_positive).performClick()
        // Waits until the screen either finishes, meaning the restore went through, or shows a
        // toast, meaning it was refused; the refused case returns null with the screen still open.
        Panel.waitFor { screen.isFinishing || toast().isNotEmpty() }
        if (!screen.isFinishing) return null
        // Hands the finished screen's result code to the profiles screen, whose list is then
        // expected to hold one row per saved profile.
        shadowOf(profiles).receiveResult(started.intent, shadowOf(screen).resultCode, Intent())
        assertEquals(MultiUserDatabase(profiles).getUsers().size, profiles.findViewById<RecyclerView>(R.id.recyclerView).adapter?.itemCount ?: 0)
        return shadowOf(screen).resultCode
    }

    @Test
    fun backupThenClearAndRestoreBringsEachBack() {
        val from = profile()
        backup()
        // Every store is emptied and the setting changed, so each assertion after the restore
        // passes only if the restore wrote that data back.
        StreamDatabaseHelper(from).dropAllTables()
        RecentWatchDatabase(from).dropAllTables()
        CategoryDb(from).clearTable()
        MultiUserDatabase(from).resetTable()
        AppPreferences.editor!!.putString("time_format", "hh:mm a").commit()

        assertEquals(Activity.RESULT_OK, restore())
        assertEquals(1, MultiUserDatabase(from).getUsers().size)
        assertEquals(1, favourites(from))
        assertEquals(listOf("Evening"), StreamDatabaseHelper(from).queryCategories("playlist_category", "movie", true).map { it.categoryName })
        assertEquals(1, StreamDatabaseHelper(from).queryStreamsByPage("p1", "playlist", 30, streamType = "playlist").size)
        assertEquals(5000L, RecentWatchDatabase(from).getStreamWatchtime("201"))
        assertTrue(CategoryDb(from).isLocked("11", "movie", false))
        assertEquals("HH:mm", AppPreferences.prefs!!.getString("time_format", ""))
    }

    @Test
    fun uncheckedSectionsAreLeftOutOfTheFileAndUntouchedByARestore() {
        val from = profile()
        // The file is expected to lack the keys of the two unchecked sections but still hold the
        // playlist categories.
        val json = backup(R.id.checkboxFavorite, R.id.checkboxSettings)
        assertFalse(json.contains("table_favorite"))
        assertFalse(json.contains("time_format"))
        assertTrue(json.contains("table_playlist_categories"))
        // favourites unchecked on restore: they are neither cleared nor restored
        assertEquals(Activity.RESULT_OK, restore(R.id.checkboxFavorite))
        assertEquals(1, favourites(from))
        assertTrue(CategoryDb(from).isLocked("11", "movie", false))
    }

    @Test
    fun aBackupMadeWithNoSavedProfilesIsRestored() {
        val from = profile()
        // Emptying the profiles before the backup leaves no saved profiles in the file; its
        // restore is still expected to return RESULT_OK.
        MultiUserDatabase(from).resetTable()
        backup()
        StreamDatabaseHelper(from).dropAllTables()
        assertEquals(Activity.RESULT_OK, restore())
        assertEquals(1, favourites(from))
    }

    @Test
    fun aDamagedFileIsRefusedAndTheStoresStayAsTheyWere() {
        val from = profile()
        // apply runs backup before readBytes, so the bytes are those of the freshly written file.
        val bytes = File(AppUtils.getBackupFilePath()).apply { backup() }.readBytes()
        // Keeping only the first half, e.g. 400 of 800 bytes, leaves a truncated stream that the
        // restore is expected to refuse.
        File(AppUtils.getBackupFilePath()).writeBytes(bytes.copyOf(bytes.size / 2))
        assertEquals(null, restore())
        assertEquals(from.getString(R.string.unable_to_restore), toast())
        // After the refusal, each seeded item from profile is expected to still be in place.
        assertEquals(1, favourites(from))
        assertEquals(1, MultiUserDatabase(from).getUsers().size)
        assertTrue(CategoryDb(from).isLocked("11", "movie", false))
        assertEquals(5000L, RecentWatchDatabase(from).getStreamWatchtime("201"))
    }
}
