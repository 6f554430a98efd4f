/*
 * Drives the recordings screen end to end under Robolectric. recordings() signs in, opens the
 * dashboard, follows menu item 9 to RecordingActivity with files on disk and storage permission
 * granted, then calls the permission step itself and waits for the adapter. sortBy() opens the
 * sort dialog, checks one radio option, confirms, and waits until the screen installs a new
 * adapter. The single test checks the listing, Z-to-A and A-to-Z order, deletion from a long press
 * behind a confirmation, and a tap that starts the file player with a one-entry playlist.
 */
package com.zenvizo.xtreamproiptv.activities

import android.Manifest
import android.view.View
import android.widget.RadioGroup
import androidx.recyclerview.widget.RecyclerView
import app.callback.AppUtils
import app.ui.category.MainMenuActionListener
import app.ui.category.ProfileFragment
import com.velbevel.plumeottpro.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import support.Panel
import com.zenvizo.xtreamproiptv.ndplayer.player.FilePlayerActivity
import org.robolectric.shadows.ShadowSystemClock
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RecordingsScreenTest {
    /** Dashboard, menu item 9 (behind its gate), with three recordings (and an empty one, which is not listed) on disk. */
    private fun recordings(): RecordingActivity {
        val import = Panel.signInAndImport()
        // The dashboard is built from the intent the import screen started, so it receives
        // whatever that screen passed along.
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java, shadowOf(import).nextStartedActivity).setup().get()
        // ProfileFragment.instance is only read here, after the dashboard's setup(); selecting the
        // index starts the recordings screen, whose intent is taken on the next line.
        MainMenuActionListener(ProfileFragment.instance!!).onIndexSelected(9)
        val intent = shadowOf(dashboard).nextStartedActivity
        val folder = File(AppUtils.getRecordingFolder()).apply { mkdirs() }
        // Files are written before the screen is built and before checkStoragePermission() runs,
        // so the scan that fills the adapter already sees them.
        listOf("beta.ts", "alpha.ts", "gamma.ts").forEach { File(folder, it).writeBytes(ByteArray(188)) }
        File(folder, "empty.ts").createNewFile()
        // Granted before the activity is created, so its permission check passes without a runtime
        // prompt.
        shadowOf(dashboard.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val screen = Robolectric.buildActivity(RecordingActivity::class.java, intent).setup().get()
        // The gate isAppValid() refuses this build's package (the user sees the notice screen):
        // the test goes on behind it, at the step the gate guards.
        assertEquals(CheckFailedActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
        // Called by hand because the gate's redirect stops the screen before this step, and this
        // step is what leads to the adapter being set.
        screen.checkStoragePermission()
        Panel.waitFor { screen.adapter != null }
        return screen
    }

    /**
     * Names come in adapter order, so callers can compare them with an exact sorted list; the !!
     * calls throw if the adapter or its list is still null.
     */
    private fun names(screen: RecordingActivity) = screen.adapter!!.videoList!!.map { it.name }

    private fun sortBy(screen: RecordingActivity, option: Int) {
        val before = screen.adapter
        screen.findViewById<View>(R.id.iv_sort).performClick()
        val d = ShadowDialog.getLatestDialog()
        d.findViewById<RadioGroup>(R.id.rg_sort).check(option)
        d.findViewById<View>(R.id.btn_positive).performClick()
        // Sorting installs a new adapter instead of reordering the old one, so a change of
        // identity (!==) is the sign that the new order is in place.
        Panel.waitFor { screen.adapter !== before }
    }

    @Test
    fun recordingsAreListedSortedDeletedAfterConfirmationAndPlayed() {
        val screen = recordings()
        // Compared as a set because no order is promised before a sort; the files were written as
        // beta, alpha, gamma.
        assertEquals(setOf("alpha.ts", "beta.ts", "gamma.ts"), names(screen).toSet())
        sortBy(screen, R.id.rb_ztoa)
        assertEquals(listOf("gamma.ts", "beta.ts", "alpha.ts"), names(screen))
        sortBy(screen, R.id.rb_atoz)
        assertEquals(listOf("alpha.ts", "beta.ts", "gamma.ts"), names(screen))

        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // The RecyclerView has no real window here, so it is measured and laid out at 1080x1920 by
        // hand; without this, positions 0 and 1 have no view holders and the !! below throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // After the A-to-Z sort, position 1 is beta.ts; the long press opens the options dialog,
        // whose delete entry asks again through btn_yes.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.ll_outer).performLongClick() // a tap plays
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes).performClick()
        assertFalse(File(AppUtils.getRecordingFolder(), "beta.ts").exists())
        // Deletion removes the file from disk and from the adapter's list, leaving alpha and gamma
        // in order.
        assertEquals(listOf("alpha.ts", "gamma.ts"), names(screen))

        ShadowSystemClock.advanceBy(Duration.ofSeconds(2)) // a row drops taps within a second of the last
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ll_outer).performClick()
        // The player is built from the intent the tap started, so its playlist is exactly what the
        // screen handed over.
        val player = Robolectric.buildActivity(FilePlayerActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        assertEquals(listOf("alpha.ts"), player.playlist.map { it.name }) // (the test's bytes are no video)
    }
}
