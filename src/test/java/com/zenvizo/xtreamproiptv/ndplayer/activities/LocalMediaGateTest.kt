package com.zenvizo.xtreamproiptv.ndplayer.activities

import android.content.Intent
import app.data.AppPreferences
import app.ui.category.MainMenuActionListener
import app.ui.category.ProfileFragment
import com.zenvizo.xtreamproiptv.activities.Check123Activity
import com.zenvizo.xtreamproiptv.activities.DashboardActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import support.Panel

@RunWith(RobolectricTestRunner::class)
class LocalMediaGateTest {
    /** Dashboard, menu item 1: the local-media player's intent. */
    private fun menuIntent(): Intent {
        val import = Panel.signInAndImport()
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java,
            shadowOf(import).nextStartedActivity).setup().get()
        MainMenuActionListener(ProfileFragment.instance!!).onIndexSelected(1)
        return shadowOf(dashboard).nextStartedActivity
    }

    @Test
    fun aSwitchedOffLicenceShowsTheNoticeScreen() {
        val intent = menuIntent()
        assertEquals(MainActivity::class.java.name, intent.component?.className)
        AppPreferences.prefs!!.edit().putBoolean("isActive", false).commit()
        val player = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        assertTrue(player.isFinishing)
        assertEquals(Check123Activity::class.java.name, shadowOf(player).nextStartedActivity.component?.className)
    }
}
