/*
 * Robolectric tests for the recording dialog from DialogHelper.showRecordingDialog and the work
 * RecordingManager does after confirmation. Each test opens the dialog on a bare Activity and
 * reads it back through ShadowDialog. Field checks refuse input and keep the dialog open. A
 * confirmed recording reports progress only through the recording_current_status preference, which
 * the tests poll while driving the main looper, until it reads completed or failed.
 */
package app.ui.dialog

import android.view.View
import android.widget.EditText
import app.callback.AppUtils
import app.data.AppPreferences
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import support.Panel
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class RecordingDialogTest {

    /**
     * Only the stream id is set on the model. The dialog is the latest one shown, so the helper
     * assumes nothing else opened a dialog in between.
     */
    private fun dialogFor(id: String): android.app.Dialog {
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        DialogHelper.showRecordingDialog(activity, StreamDataModel().apply { streamId = id })
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun emptyNameThenEmptyMinutesAreRefused() {
        val d = dialogFor("101")
        val name = d.findViewById<EditText>(R.id.et_file_name)
        val minutes = d.findViewById<EditText>(R.id.et_duration)
        // With both fields empty only the name gets an error. The minutes field is checked only
        // once a name is present.
        d.findViewById<View>(R.id.btn_positive).performClick()
        assertNotNull(name.error)
        name.setText("news")
        d.findViewById<View>(R.id.btn_positive).performClick()
        assertNotNull(minutes.error)
        assertTrue(d.isShowing)
    }

    /**
     * Polls until the status settles or ms milliseconds pass. Each pass advances the main looper
     * by a second so delayed retries and callbacks run, and the sleep leaves time for background
     * threads.
     */
    private fun recordUntilSettled(id: String, ms: Long) {
        val d = dialogFor(id)
        d.findViewById<EditText>(R.id.et_file_name).setText("news")
        d.findViewById<EditText>(R.id.et_duration).setText("1")
        d.findViewById<View>(R.id.btn_positive).performClick()
        val end = System.nanoTime() + ms * 1_000_000L
        while (AppPreferences.prefs!!.getString("recording_current_status", "") !in setOf("completed", "failed") && System.nanoTime() < end) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            Thread.sleep(20)
        }
    }

    @Test
    fun aStreamTheServerRefusesFailsAfterFiveRetries() {
        // Signing in without importing leaves stream 999 unknown to the server, so every attempt
        // is refused.
        Panel.signIn(Robolectric.buildActivity(android.app.Activity::class.java).get())
        recordUntilSettled("999", 30_000)
        assertEquals("failed", AppPreferences.prefs!!.getString("recording_current_status", ""))
        // retryCount is read after settling: five retries happen before the status turns failed.
        assertEquals(5, RecordingManager.retryCount)
    }

    @Test
    fun oneMinuteRecordingOfAChannelCompletes() {
        // The import is needed so channel 101 exists and the server serves its stream.
        Panel.signInAndImport()
        val d = dialogFor("101")
        d.findViewById<EditText>(R.id.et_file_name).setText("news")
        d.findViewById<EditText>(R.id.et_duration).setText("1")
        d.findViewById<View>(R.id.btn_positive).performClick()
        // The deadline is 60 s in nanoseconds, about the one minute requested plus little slack.
        val end = System.nanoTime() + 60_000_000_000L
        while (AppPreferences.prefs!!.getString("recording_current_status", "") != "completed" && System.nanoTime() < end) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            Thread.sleep(20)
        }
        assertEquals("completed", AppPreferences.prefs!!.getString("recording_current_status", ""))
        // The file takes the typed name plus .ts in AppUtils.getRecordingFolder(), and it must
        // hold data.
        assertTrue(File(AppUtils.getRecordingFolder(), "news.ts").length() > 0)
    }
}
