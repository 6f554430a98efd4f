package support

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import app.data.AppPreferences
import app.data.UserPrefs
import app.ui.dialog.LoginHelper
import com.zenvizo.xtreamproiptv.activities.ImportActivity
import de.blinkt.openvpn.core.OpenVPNService
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.IptvServer

/** Test support: the IPTV server stand-in for the run, and waiting for the app's background work. */
object Panel {
    val server: IptvServer by lazy { IptvServer.start(0) }
    val url: String get() = server.baseUrl()

    /** Taps [v] as a user can: after a layout pass it must be on screen and have a height. */
    fun tapShown(v: View) {
        ShadowLooper.idleMainLooper()
        val root = v.rootView
        root.measure(View.MeasureSpec.makeMeasureSpec(root.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(root.height, View.MeasureSpec.EXACTLY))
        root.layout(root.left, root.top, root.right, root.bottom)
        assertTrue(v.isShown && v.height > 0)
        v.performClick()
    }

    /** Runs the main looper (where network replies land) until [done] holds. */
    fun waitFor(ms: Long = 15000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!done()) {
            ShadowLooper.idleMainLooper()
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    /**
     * Logs in through the app's own login (LoginHelper, XtreamLoginCallback). The server-list gate
     * then refuses the stand-in's address, after the account is stored: tests begin behind it.
     */
    fun signIn(activity: Activity, user: String = "alice", pass: String = "alice123") {
        LoginHelper.userIndex = 0
        LoginHelper.loginUser(activity, false, user, pass, "Test", listOf(url))
        waitFor { UserPrefs.getUsername() == user && AppPreferences.prefs!!.getBoolean("userLogin", false) }
    }

    /**
     * Signs in and runs the import screen until it hands over to the dashboard (VPN binder handed over).
     */
    fun signInAndImport(user: String = "alice", pass: String = "alice123"): Activity {
        bindVpnService()
        val import = Robolectric.buildActivity(ImportActivity::class.java)
        signIn(import.get(), user, pass)
        import.setup()
        waitFor(30000) { shadowOf(import.get()).peekNextStartedActivity() != null }
        return import.get()
    }

    /** The dashboard binds the VPN engine's service: its binder is handed over as the system would. */
    fun bindVpnService() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, OpenVPNService::class.java),
            Robolectric.setupService(OpenVPNService::class.java).onBind(Intent()))
    }

    /** The device is online: the playlist login and the VPN's connect ask for an internet network. */
    fun online() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }
}
