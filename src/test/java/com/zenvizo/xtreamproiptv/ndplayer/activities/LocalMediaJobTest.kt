package com.zenvizo.xtreamproiptv.ndplayer.activities

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import androidx.recyclerview.widget.RecyclerView
import app.cache.SharedPrefs
import app.folders2.FolderListFragment
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.activities.WelcomeActivity
import com.zenvizo.xtreamproiptv.ndplayer.player.FilePlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import support.Panel
import org.robolectric.shadows.ShadowSystemClock
import java.io.File
import java.time.Duration

/** The tester's media store: the files the test placed on disk, by kind (video or audio). */
class TesterMediaStore : ContentProvider() {
    companion object { val files = mutableMapOf<String, List<File>>() }
    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<String>?, sel: String?, args: Array<String>?, order: String?): Cursor {
        val kind = if (uri.toString().contains("audio")) "audio" else "video"
        val cursor = MatrixCursor(projection)
        files[kind].orEmpty().filter { it.exists() }.forEachIndexed { i, f ->
            cursor.addRow(projection!!.map { when (it) {
                MediaStore.MediaColumns.DATA -> f.path; MediaStore.MediaColumns.DISPLAY_NAME -> f.name
                MediaStore.MediaColumns._ID -> "$kind$i"; else -> "60000" } })
        }
        return cursor
    }
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class LocalMediaJobTest {
    private fun place(folder: String, vararg names: String) = names.map {
        File(Environment.getExternalStorageDirectory(), "$folder/$it").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(1024)) }
    }

    /** Welcome screen, "local media", with the tester's files and the storage permission granted. */
    private fun localMedia(): MainActivity {
        TesterMediaStore.files["video"] = place("Movies/Trips", "beach.mp4", "alps.mp4", "city.mp4") + place("Movies/Clips", "one.mp4")
        TesterMediaStore.files["audio"] = place("Music", "song.mp3")
        Robolectric.setupContentProvider(TesterMediaStore::class.java, "media")
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        shadowOf(welcome.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        welcome.findViewById<View>(R.id.tv_local_media).performClick()
        return Robolectric.buildActivity(MainActivity::class.java, shadowOf(welcome).nextStartedActivity).setup().get()
    }

    private fun folders(main: MainActivity): FolderListFragment {
        lateinit var fragment: FolderListFragment
        Panel.waitFor { (main.supportFragmentManager.findFragmentById(R.id.container) as? FolderListFragment)?.also { fragment = it }?.adapter != null }
        return fragment
    }

    private fun laidOut(list: RecyclerView) = list.apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    @Test
    fun videoAndAudioFoldersAreListedWithTheirCounts() {
        val main = localMedia()
        val videos = folders(main)
        assertEquals(mapOf("Trips" to 3, "Clips" to 1), videos.adapter!!.originalFolders!!.associate { it.title to it.vCount })
        main.findViewById<View>(R.id.ll_audio).performClick()
        Panel.waitFor { (main.supportFragmentManager.findFragmentById(R.id.container) as? FolderListFragment)?.type == "type_audio" }
        assertEquals(mapOf("Music" to 1), folders(main).adapter!!.originalFolders!!.associate { it.title to it.vCount })
    }

    @Test
    fun aFolderIsSortedSearchedAFileDeletedAndAFilePlayedAndRemembered() {
        val main = localMedia()
        val videos = folders(main)
        val folderRow = laidOut(videos.requireView().findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(
            videos.adapter!!.originalFolders!!.indexOfFirst { it.title == "Trips" })!!.itemView
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2)) // the rows drop taps within a second of the last
        folderRow.findViewById<View>(R.id.ll_outer).performClick()
        val detail = Robolectric.buildActivity(DetailActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        Panel.waitFor { detail.adapter != null }
        fun names() = detail.adapter!!.videoList!!.map { it.name }
        fun sortBy(option: Int) {
            val before = detail.adapter
            detail.findViewById<View>(R.id.iv_sort).performClick()
            ShadowDialog.getLatestDialog().findViewById<RadioGroup>(R.id.rg_sort).check(option)
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_positive).performClick()
            Panel.waitFor { detail.adapter !== before }
        }
        sortBy(R.id.rb_ztoa)
        assertEquals(listOf("city.mp4", "beach.mp4", "alps.mp4"), names())
        sortBy(R.id.rb_atoz)
        assertEquals(listOf("alps.mp4", "beach.mp4", "city.mp4"), names())

        detail.findViewById<EditText>(R.id.et_search).setText("bea")
        Panel.waitFor { names() == listOf("beach.mp4") }
        detail.findViewById<EditText>(R.id.et_search).setText("")
        Panel.waitFor { names().size == 3 }

        val rows = laidOut(detail.findViewById(R.id.recyclerView))
        rows.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.ll_outer).performLongClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes).performClick()
        assertFalse(File(Environment.getExternalStorageDirectory(), "Movies/Trips/city.mp4").exists())
        assertEquals(listOf("beach.mp4", "alps.mp4"), names()) // a cleared search shows the order the files came in

        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        laidOut(rows).findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.ll_outer).performClick()
        val play = shadowOf(detail).nextStartedActivity
        assertEquals(FilePlayerActivity::class.java.name, play.component?.className)
        Robolectric.buildActivity(FilePlayerActivity::class.java, play).setup()
        assertEquals("video1", SharedPrefs.preferences!!.getString("lastplayvideoid", ""))
        assertEquals("Trips", SharedPrefs.preferences!!.getString("lastplayvideofolder", ""))
    }
}
