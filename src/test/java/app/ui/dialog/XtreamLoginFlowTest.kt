/*
 * Robolectric tests that drive LoginHelper.loginUser against the panel and read the outcome from
 * the last toast. The login writes the account into MultiUserDatabase, UserPrefs and
 * AppPreferences before the server-list check runs. So a successful login leaves stored data even
 * though the screen still ends with "Invalid Server URL". Refused logins, and a server that cannot
 * be reached, must store nothing, while a redirect is followed and the address that answered is
 * the one saved.
 */
package app.ui.dialog

import android.app.Activity
import android.widget.TextView
import app.data.AppPreferences
import app.data.MultiUserDatabase
import app.data.UserPrefs
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.activities.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import support.Panel

/** The Xtream login flow behind the screen's gates: LoginHelper -> RetrofitClient -> XtreamLoginCallback. */
@RunWith(RobolectricTestRunner::class)
class XtreamLoginFlowTest {

    /**
     * The toast uses a custom view, so its message is read from the R.id.text TextView and not
     * from the toast's own text.
     */
    private fun toast(): String? =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.text)?.text?.toString()

    /** Logs in through LoginHelper against [url] and returns the message the screen shows at the end. */
    private fun login(user: String, pass: String, url: String = Panel.url): Pair<Activity, String> {
        val screen = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The toasts are reset and the index set to 0 so each call starts at the first address and
        // cannot read a toast from an earlier login.
        ShadowToast.reset()
        LoginHelper.userIndex = 0
        LoginHelper.loginUser(screen, false, user, pass, "Home", listOf(url))
        // The first toast marks the end of the flow, since the network callbacks finish on other
        // threads.
        Panel.waitFor { toast() != null }
        return screen to toast()!!
    }

    @Test
    fun activeAccountIsStoredThenTheServerListRefusesTheStandIn() {
        val (screen, msg) = login("alice", "alice123")
        val users = MultiUserDatabase(screen).getUsers()
        assertEquals(1, users.size)
        assertEquals("alice", users[0].username)
        assertEquals(Panel.url, users[0].url)
        // The stored userId must be the id the database assigns to that user row.
        assertEquals(MultiUserDatabase(screen).getUserId(users[0]), AppPreferences.prefs!!.getString("userId", null))
        assertEquals("alice", UserPrefs.getUsername())
        assertEquals("alice123", UserPrefs.prefs!!.getString("password", null))
        assertEquals("Active", UserPrefs.prefs!!.getString("status", null))
        // Only the scheme is fixed here; the stored address may be normalised in other ways.
        assertTrue(UserPrefs.prefs!!.getString("url", "")!!.startsWith("http://"))
        assertTrue(AppPreferences.prefs!!.getBoolean("userLogin", false))
        // gate: the built-in server list holds no entry for the stand-in
        assertEquals("Invalid Server URL", msg)
    }

    @Test
    fun refusedLoginsShowTheirMessagesAndStoreNothing() {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        // A wrong password, an expired account (bob) and an unreachable port each end with their
        // own message.
        assertEquals(app.getString(R.string.validation_un_pw_error), login("alice", "wrong").second)
        assertEquals(app.getString(R.string.account_expire), login("bob", "bob123").second)
        assertEquals("Something went wrong, Please try again", login("alice", "alice123", "http://127.0.0.1:1/").second)
        // After all three attempts no user name is in UserPrefs and the database has no rows.
        assertEquals("", UserPrefs.getUsername())
        assertEquals(0, MultiUserDatabase(app).getUsers().size)
    }

    @Test
    fun redirectIsFollowedToTheServerThatAnswers() {
        val (screen, msg) = login("alice", "alice123", Panel.url + "redirect/")
        assertEquals("alice", UserPrefs.getUsername())
        // The callback logs in again at the new address and the profile keeps that one.
        assertEquals(listOf(Panel.url), MultiUserDatabase(screen).getUsers().map { it.url })
        // Following the redirect does not skip the server-list check, so the final message is the
        // same as a direct login's.
        assertEquals("Invalid Server URL", msg)
    }
}
