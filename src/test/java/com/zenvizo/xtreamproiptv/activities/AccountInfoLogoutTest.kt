package com.zenvizo.xtreamproiptv.activities

import android.widget.Button
import android.widget.TextView
import app.data.AppPreferences
import app.data.UserPrefs
import app.ui.dialog.DialogHelper
import com.velbevel.plumeottpro.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import support.Panel

/** Account info after a login, and logout from its dialog back to the login screen. */
@RunWith(RobolectricTestRunner::class)
class AccountInfoLogoutTest {

    @Test
    fun accountInfoShowsTheStoredAccountAndLogoutReturnsToLogin() {
        Panel.signIn(Robolectric.buildActivity(nigolActivity::class.java).setup().get())
        val info = Robolectric.buildActivity(AccountInfoActivity::class.java).setup().get()
        assertEquals("alice", info.findViewById<TextView>(R.id.tv_username).text.toString())
        assertEquals("Active", info.findViewById<TextView>(R.id.tv_account_status).text.toString())
        assertNotEquals(info.getString(R.string.n_a), info.findViewById<TextView>(R.id.tv_created_at).text.toString())

        DialogHelper.showLogoutDialog(info)
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_yes).performClick()
        assertEquals(nigolActivity::class.java.name, shadowOf(info).nextStartedActivity.component?.className)
        assertFalse(AppPreferences.prefs!!.getBoolean("userLogin", true))
        assertEquals("", UserPrefs.getUsername())
    }
}
