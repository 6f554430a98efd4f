/*
 * Drives the account info screen through Robolectric after a Panel.signIn on a fresh
 * LoginActivity, and checks what the screen shows from stored preferences and what its logout
 * dialog and refresh button do. The first test expects the logout dialog's yes button to start
 * LoginActivity, write the userLogin flag as false and leave UserPrefs' username empty. The second
 * test empties the stored status and then refreshes twice. The first refresh uses the saved
 * profile's password and expects a Refreshed toast and an Active status. The second runs after
 * every saved profile's password is overwritten and expects no toast and a status still empty.
 */
package com.zenvizo.xtreamproiptv.activities

import android.content.ContentValues
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import app.data.AppPreferences
import app.data.MultiUserDatabase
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
import org.robolectric.shadows.ShadowToast
import support.Panel

/** Account info after a login, and logout from its dialog back to the login screen. */
@RunWith(RobolectricTestRunner::class)
class AccountInfoLogoutTest {

    @Test
    fun accountInfoShowsTheStoredAccountAndLogoutReturnsToLogin() {
        Panel.signIn(Robolectric.buildActivity(LoginActivity::class.java).setup().get())
        val info = Robolectric.buildActivity(AccountInfoActivity::class.java).setup().get()
        assertEquals("alice", info.findViewById<TextView>(R.id.tv_username).text.toString())
        assertEquals("Active", info.findViewById<TextView>(R.id.tv_account_status).text.toString())
        // The creation date is only compared with the n_a placeholder, so any stored date passes
        // this check.
        assertNotEquals(info.getString(R.string.n_a), info.findViewById<TextView>(R.id.tv_created_at).text.toString())

        // The dialog is opened straight through DialogHelper rather than through a control on the
        // screen, and getLatestDialog then finds that dialog so btn_yes can be pressed.
        DialogHelper.showLogoutDialog(info)
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_yes).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(info).nextStartedActivity.component?.className)
        // The default of true gives this check its meaning: it passes only if logout wrote the
        // flag as false, not if the key is simply absent.
        assertFalse(AppPreferences.prefs!!.getBoolean("userLogin", true))
        assertEquals("", UserPrefs.getUsername())
    }

    @Test
    fun refreshReauthenticatesTheProfileAndAWrongPasswordEndsInFailure() {
        Panel.signIn(Robolectric.buildActivity(LoginActivity::class.java).setup().get())
        // Emptying the status before the screen is built makes it show n_a, so the Active checked
        // later can only come from the refresh.
        UserPrefs.editor!!.putString("status", "").commit()
        val info = Robolectric.buildActivity(AccountInfoActivity::class.java).setup().get()
        val status = info.findViewById<TextView>(R.id.tv_account_status)
        val bar = info.findViewById<ProgressBar>(R.id.progressBar)
        assertEquals(info.getString(R.string.n_a), status.text.toString())
        // Earlier toasts are cleared so that the waitFor below reacts only to the toast this
        // refresh produces.
        ShadowToast.reset()
        info.findViewById<Button>(R.id.btn_positive).performClick()
        // The bar is already visible right after the click, before the background work ends; the
        // waitFor then polls until a toast appears.
        assertEquals(View.VISIBLE, bar.visibility)
        Panel.waitFor { ShadowToast.getLatestToast() != null }
        assertEquals(info.getString(R.string.Refreshed), ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.text).text.toString())
        assertEquals("Active", status.text.toString())
        assertEquals(View.GONE, bar.visibility)

        // A null where clause rewrites the password of every row in multi_users, so the refresh's
        // re-authentication is expected to fail.
        MultiUserDatabase(info).writableDatabase.update("multi_users", ContentValues().apply { put("password", "wrong") }, null, null)
        UserPrefs.editor!!.putString("status", "").commit()
        ShadowToast.reset()
        info.findViewById<Button>(R.id.btn_positive).performClick()
        assertEquals(View.VISIBLE, bar.visibility)
        // No toast is expected on failure, so the bar turning GONE is the sign that the refresh
        // has ended.
        Panel.waitFor { bar.visibility == View.GONE }
        assertEquals(null, ShadowToast.getLatestToast())
        // The failed refresh is expected to leave status as the empty string written above.
        assertEquals("", UserPrefs.prefs!!.getString("status", ""))
    }
}
