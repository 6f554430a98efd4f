/*
 * Robolectric tests of MultiUserActivity, the saved profile list. twoProfiles signs in an Xtream
 * account through Panel and inserts an M3U profile straight into MultiUserDatabase before opening
 * the list. row forces a layout so the RecyclerView has children, then picks the child at the
 * index of the profile type in list.profiles. touch sends real touch events to the window where a
 * click must reach a view through its on-screen position. The tests cover adding, deleting with
 * per-user cleanup, logging in with each profile type, editing through an activity result and
 * refusing a duplicate.
 */
package com.zenvizo.xtreamproiptv.activities

import android.app.Activity
import android.content.ContentValues
import android.net.NetworkCapabilities
import android.text.method.PasswordTransformationMethod
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.data.AppPreferences
import app.data.MultiUserDatabase
import app.data.RecentWatchDatabase
import app.data.StreamDatabaseHelper
import app.data.UserPrefs
import app.ui.dialog.LoginHelper
import app.ui.dialog.LoginResultHandler
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.models.MultiUserDBModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import support.Panel

/** The profile list: an Xtream profile from a login and an M3U one; log in, reload, edit, delete. */
@RunWith(RobolectricTestRunner::class)
class ProfilesTest {

    /**
     * A getter, so Panel.url is read on each use.
     */
    private val playlist get() = Panel.url + "get.php?username=alice&password=alice123&type=m3u_plus&output=ts"

    @Before
    fun online() {
        Panel.online()
    }

    /**
     * The app's toasts use a custom view, so the message is read from its text view; the result is
     * null when no toast has been shown.
     */
    private fun toast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.text)?.text?.toString()

    /** Signs in as alice (profile "Test"), adds an M3U profile and opens the list. */
    private fun twoProfiles(): MultiUserActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        Panel.signIn(login)
        MultiUserDatabase(login).insertUser(MultiUserDBModel().apply {
            // The type "xtream code m3u" is what the tests filter on to find the M3U profile.
            name = "Playlist"; username = "playlist"; password = "playlist"; url = playlist; type = "xtream code m3u"
        })
        return Robolectric.buildActivity(MultiUserActivity::class.java).setup().get()
    }

    /** The row view of the profile of [type] in the list. */
    private fun row(list: MultiUserActivity, type: String): View {
        val rv = list.findViewById<RecyclerView>(R.id.recyclerView)
        // Without measure and layout the RecyclerView has no child views; a 1080 by 1920 area
        // leaves room for both rows.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        // This assumes every row is laid out, so that child index and list index match.
        return rv.getChildAt(list.profiles.indexOfFirst { it.type == type })
    }

    /** A finger down and up on the middle of [v] where the screen shows it. */
    private fun touch(a: Activity, v: View) {
        // Idling first lets pending layout settle before the position is read.
        ShadowLooper.idleMainLooper()
        val at = IntArray(2).also { v.getLocationInWindow(it) }
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            // The point is the view's centre in window coordinates: a view at (40, 300) sized 200
            // by 60 gets (140, 330). Dispatching through the decor view goes through hit testing,
            // which performClick would skip.
            a.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + v.width / 2f, at[1] + v.height / 2f, 0))
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun withNoProfilesBothAddUserEntriesOnScreenOpenTheLogin() {
        val list = Robolectric.buildActivity(MultiUserActivity::class.java).setup().get()
        for (add in listOf(list.findViewById<View>(R.id.tvAdd), list.findViewById<View>(R.id.ll_add_user))) {
            // Each entry must be visible and have height, otherwise the touch would land on
            // another view.
            assertTrue(add.isShown && add.height > 0)
            touch(list, add)
            assertEquals(LoginActivity::class.java.name, shadowOf(list).nextStartedActivity?.component?.className)
        }
    }

    @Test
    fun listsSavedProfilesAndDeletesOnlyTheConfirmedOneWithItsRows() {
        val list = twoProfiles()
        assertEquals(2, list.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        list.findViewById<View>(R.id.ll_add).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(list).nextStartedActivity.component?.className)
        // Back on the list asks for confirmation, and the negative button keeps the list open.
        list.onBackPressed()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_negative).performClick()
        assertFalse(ShadowDialog.getLatestDialog().isShowing || list.isFinishing)
        val ids = MultiUserDatabase(list).getUsers().map { it.userId!! }
        val streams = StreamDatabaseHelper(list).writableDatabase
        val recent = RecentWatchDatabase(list).writableDatabase
        // Gives each user one row in each of four per-user tables, so each user starts with four
        // rows.
        for (id in ids) {
            streams.insert("table_favorite", null, ContentValues().apply { put("stream_id", "201"); put("userid", id) })
            streams.insert("table_playlist_categories", null, ContentValues().apply { put("category_id", "p$id"); put("userid", id) })
            streams.insert("table_playlist_stream", null, ContentValues().apply { put("stream_id", "201"); put("userid", id) })
            recent.insert("table_recent_watches", null, ContentValues().apply { put("stream_id", "s$id"); put("userid", id) })
        }
        // Sums a user's rows over the three stream-database tables and the recent-watches table.
        fun rows(id: String) = listOf("table_favorite", "table_playlist_categories", "table_playlist_stream").sumOf { t ->
            StreamDatabaseHelper(list).readableDatabase.rawQuery("SELECT * FROM $t WHERE userid=?", arrayOf(id)).use { it.count }
        } + RecentWatchDatabase(list).readableDatabase.rawQuery("SELECT * FROM table_recent_watches WHERE userid=?", arrayOf(id)).use { it.count }

        val m3u = MultiUserDatabase(list).getUsers().first { it.type == "xtream code m3u" }
        row(list, "xtream code m3u").findViewById<View>(R.id.delete_icon).performClick()
        // Tapping delete only opens a confirmation, and nothing is removed until yes is pressed.
        assertEquals(2, MultiUserDatabase(list).getUsers().size)
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_yes).performClick()
        assertEquals(listOf("alice"), MultiUserDatabase(list).getUsers().map { it.username })
        // Deleting also removes every row of the deleted user in those tables, while the other
        // user keeps all four.
        assertEquals(0, rows(m3u.userId!!))
        assertEquals(4, rows(ids.first { it != m3u.userId }))
        assertEquals(1, list.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
    }

    @Test
    fun tappingTheXtreamProfileLogsInWithItUpToTheServerList() {
        val list = twoProfiles()
        val alice = list.profiles.first { it.type == "xtream code api" }
        // Clears the current session, so the values checked afterwards can only come from the
        // tapped profile.
        UserPrefs.clearPrefs()
        AppPreferences.editor!!.putBoolean("userLogin", false).putString("userId", "").commit()
        ShadowToast.reset()
        row(list, "xtream code api").findViewById<View>(R.id.rlForeground).performClick()
        // The login runs asynchronously, and the toast marks its end.
        Panel.waitFor { toast() != null }
        assertEquals("alice", UserPrefs.getUsername())
        assertEquals(alice.userId, AppPreferences.prefs!!.getString("userId", ""))
        assertTrue(AppPreferences.prefs!!.getBoolean("userLogin", false))
        // gate: the built-in server list holds no entry for the stand-in
        assertEquals("Invalid Server URL", toast())
        // behind the gate the handler opens the import
        LoginResultHandler(list).onSuccess()
        // onSuccess starts ImportActivity from the list.
        assertEquals(ImportActivity::class.java.name, shadowOf(list).nextStartedActivity.component?.className)
    }

    @Test
    fun tappingTheM3uProfileReloadsItsPlaylist() {
        val list = twoProfiles()
        val m3u = list.profiles.first { it.type == "xtream code m3u" }
        // The arrow on the M3U row makes that profile current and saves its playlist URL before
        // starting the M3U import.
        row(list, "xtream code m3u").findViewById<View>(R.id.iv_next).performClick()
        assertEquals(m3u.userId, AppPreferences.prefs!!.getString("userId", ""))
        assertEquals(playlist, UserPrefs.prefs!!.getString("url", ""))
        val next = shadowOf(list).nextStartedActivity
        assertEquals(ImportM3uActivity::class.java.name, next.component?.className)
        val import = Robolectric.buildActivity(ImportM3uActivity::class.java, next).setup().get()
        Panel.waitFor(30000) { import.isFinishing }
        assertEquals(DashboardActivity::class.java.name, shadowOf(import).nextStartedActivity.component?.className)
        assertEquals("xtream code m3u", AppPreferences.prefs!!.getString("login_type", ""))
    }

    @Test
    fun editingAProfileSavesItsFieldsAndTheListReloads() {
        val list = twoProfiles()
        row(list, "xtream code api").findViewById<View>(R.id.ivEdit).performClick()
        val request = shadowOf(list).nextStartedActivityForResult
        // The edit screen is started for a result with request code 300, and the test builds it
        // from that request intent.
        assertEquals(300, request.requestCode)
        val edit = Robolectric.buildActivity(EditProfileActivity::class.java, request.intent).setup().get()
        val pass = edit.findViewById<EditText>(R.id.et_p2)
        // The form is filled in with the saved password, masked until the eye is tapped.
        assertEquals("alice123", pass.text.toString())
        edit.findViewById<View>(R.id.ic_eyes).performClick()
        assertFalse(pass.transformationMethod is PasswordTransformationMethod)

        // An empty name is refused with the required error, and the screen stays open.
        edit.findViewById<EditText>(R.id.et_name).setText("")
        edit.findViewById<View>(R.id.btn_positive).performClick()
        assertEquals(edit.getString(R.string.required), edit.findViewById<EditText>(R.id.et_name).error?.toString())
        edit.findViewById<EditText>(R.id.et_name).setText("Living room")
        pass.setText("changed")
        edit.findViewById<View>(R.id.btn_positive).performClick()
        assertTrue(edit.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(edit).resultCode)
        val saved = MultiUserDatabase(list).getUsers().first { it.type == "xtream code api" }
        assertEquals("Living room" to "changed", saved.name to saved.password)
        // Saving also writes the new password to the current user's preferences, because alice is
        // the signed-in profile.
        assertEquals("changed", UserPrefs.prefs!!.getString("password", ""))

        // Delivering RESULT_OK for that request makes the list reload from the database.
        shadowOf(list).receiveResult(request.intent, Activity.RESULT_OK, null)
        assertTrue(list.profiles.any { it.name == "Living room" })
    }

    @Test
    fun addingAProfileThatAlreadyExistsIsRefused() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        Panel.signIn(login)
        ShadowToast.reset()
        LoginHelper.userIndex = 0
        // Uses the same account and the profile name "Test" that signIn already saved; the refusal
        // leaves one saved user.
        LoginHelper.loginUser(login, true, "alice", "alice123", "Test", listOf(Panel.url))
        Panel.waitFor { toast() != null }
        assertEquals(login.getString(R.string.profile_exist), toast())
        assertEquals(1, MultiUserDatabase(login).getUsers().size)
    }
}
