/*
 * Robolectric tests for the VPN screens. They reach VPNConnectActivity through the dashboard's
 * menu, fill its form with a profile file or URL, and then do the OpenVPN engine's part by hand:
 * they build LaunchVPN from the screen's queued intent and start OpenVPNService from the start
 * request that carries the profile id. The status text, the connected flag and the button label
 * are polled through Panel.waitFor, since the screens change only as the main looper runs. The
 * import path downloads a zip of profiles from the local server's vpn/ folder, saves the profile
 * picked in VpnLoginActivity and connects it from AddedVpnCertificateActivity's list.
 */
package com.zenvizo.xtreamproiptv.vpn.activties

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import app.ui.category.MainMenuActionListener
import app.ui.category.ProfileFragment
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.activities.DashboardActivity
import de.blinkt.openvpn.LaunchVPN
import de.blinkt.openvpn.core.OpenVPNService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.assertFalse
import app.callback.AppUtils
import org.junit.Before
import org.junit.Test
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.robolectric.RuntimeEnvironment
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import support.Panel
import java.io.File

@RunWith(RobolectricTestRunner::class)
class VpnConnectJobTest {
    /**
     * auth-user-pass makes the profile ask for a username and password, which connect() fills in
     * on the form; remote names the host and UDP port 1194.
     */
    private val profile = """
        client
        dev tun
        proto udp
        remote vpn.example.net 1194
        auth-user-pass
        <ca>
        -----BEGIN CERTIFICATE-----
        MIIBszCCAVmgAwIBAgIUTest
        -----END CERTIFICATE-----
        </ca>
    """.trimIndent()

    /** The device is online (the connect button's gate canConnect asks ConnectivityManager). */
    @Before
    fun online() {
        Panel.online()
    }

    /**
     * Kept as a field so the connect test can bring the dashboard back with restart and resume and
     * check its VPN icon.
     */
    private lateinit var dashboard: ActivityController<DashboardActivity>

    /** Dashboard, menu item 16, the VPN screen (the dashboard goes to the back). */
    private fun openVpnScreen(): VPNConnectActivity {
        // The intent this screen started is the import screen's handover to the dashboard.
        val import = Panel.signInAndImport()
        dashboard = Robolectric.buildActivity(DashboardActivity::class.java, shadowOf(import).nextStartedActivity).setup()
        // ProfileFragment.instance is only present once the dashboard is set up, so menu item 16
        // is chosen after that setup.
        MainMenuActionListener(ProfileFragment.instance!!).onIndexSelected(16)
        val intent: Intent = shadowOf(dashboard.get()).nextStartedActivity
        // Pausing and stopping the dashboard puts it behind the VPN screen, the way a real launch
        // of that screen would.
        dashboard.pause().stop()
        return Robolectric.buildActivity(VPNConnectActivity::class.java, intent).setup().get()
    }

    /** Fills the form with user/password auth and taps Connect; [text] is the profile text (written to a file) or a URL. */
    private fun connect(screen: VPNConnectActivity, text: String, password: String = "secret") {
        // A text starting with http goes into the field as it is, to be downloaded. Any other text
        // is written to office.ovpn in the app's files folder, and that file's absolute path goes
        // into the field instead.
        val path = if (text.startsWith("http")) text else File(screen.filesDir, "office.ovpn").apply { writeText(text) }.absolutePath
        screen.findViewById<RadioButton>(R.id.radio_yes).performClick()
        screen.findViewById<EditText>(R.id.editTextUrl).setText(path)
        screen.findViewById<EditText>(R.id.editTextUsername).setText("alice")
        screen.findViewById<EditText>(R.id.editTextPassword).setText(password)
        screen.findViewById<Button>(R.id.btn_positive).performClick()
    }

    /** Plays the engine's part a device would: the launch screen, then the service it starts. */
    private fun runEngine(screen: Activity) {
        // Runs the main looper until the screen has queued a LaunchVPN start; peek leaves that
        // start in the queue for the next line.
        Panel.waitFor { shadowOf(screen).peekNextStartedActivity()?.component?.className == LaunchVPN::class.java.name }
        val launch = Robolectric.buildActivity(LaunchVPN::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        // The binds of the screens are in the same queue: take the start that carries the profile.
        val start = generateSequence { shadowOf(launch).nextStartedService }.first { it.hasExtra(OpenVPNService.EXTRA_PROFILE_UUID) }
        // Flags 0 and start id 1 match a first start by the system.
        Robolectric.buildService(OpenVPNService::class.java, start).create().startCommand(0, 1)
    }

    private fun status(screen: Activity) = screen.findViewById<TextView>(R.id.tvStatus).text.toString()

    @Test
    fun aValidProfileConnectsAndDisconnects() {
        val screen = openVpnScreen()
        connect(screen, profile)
        runEngine(screen)
        Panel.waitFor { status(screen).endsWith("CONNECTED") }
        // The stricter ': CONNECTED' suffix rules out a status such as ': DISCONNECTED', which
        // also ends in CONNECTED.
        assertTrue(status(screen), status(screen).endsWith(": CONNECTED"))
        Panel.waitFor { screen.connected }
        // Restarting and resuming the dashboard must show its VPN icon while the connection is up.
        dashboard.restart().resume()
        Panel.waitFor { dashboard.get().findViewById<View>(R.id.ivVpn).visibility == View.VISIBLE }
        assertEquals(screen.getString(R.string.disconnect), screen.findViewById<Button>(R.id.btn_positive).text.toString())
        // The same button now disconnects, and its label turns back to Connect once the connected
        // flag clears.
        screen.findViewById<Button>(R.id.btn_positive).performClick()
        Panel.waitFor { !screen.connected }
        assertEquals(screen.getString(R.string.connect), screen.findViewById<Button>(R.id.btn_positive).text.toString())
    }

    @Test
    fun aMissingPasswordIsRefusedWithTheFieldError() {
        val screen = openVpnScreen()
        connect(screen, profile, "")
        // The password field's error is checked right after the click, with no looper time and no
        // engine run.
        assertEquals(screen.getString(R.string.required), screen.findViewById<EditText>(R.id.editTextPassword).error?.toString())
    }

    @Test
    fun aProfileAtAUrlConnects() {
        val screen = openVpnScreen()
        // The server answers vpn/office.ovpn with the profile text stored under office in its vpn
        // data.
        connect(screen, "${Panel.url}vpn/office.ovpn")
        runEngine(screen)
        Panel.waitFor { status(screen).endsWith(": CONNECTED") }
        screen.findViewById<Button>(R.id.btn_positive).performClick() // the engine is shared by the tests
        Panel.waitFor { !screen.connected }
    }

    @Test
    fun aFileThatIsNoProfileFails() {
        val screen = openVpnScreen()
        // This text is written to the profile file, and the status reaches FAILED without
        // runEngine while the connected flag stays false.
        connect(screen, "<html>not a profile</html>")
        Panel.waitFor { status(screen).endsWith(": FAILED") }
        assertTrue(!screen.connected)
    }

    /** The profile screens (AddedVpnCertificateActivity is started by nothing; the test opens it). */
    @Test
    fun aZipOfProfilesAtAUrlIsImportedSavedConnectedAndDeleted() {
        val app = RuntimeEnvironment.getApplication()
        // This test does not sign in, so it hands over the service binder itself, the same way
        // Panel.bindVpnService does.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, OpenVPNService::class.java),
            Robolectric.setupService(OpenVPNService::class.java).onBind(Intent()))
        val list = Robolectric.buildActivity(AddedVpnCertificateActivity::class.java).setup().get()
        list.findViewById<View>(R.id.ll_add).performClick()
        val import = Robolectric.buildActivity(ImportVpnActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        import.findViewById<EditText>(R.id.editTextUrl).setText("${Panel.url}vpn/public.zip")
        import.findViewById<Button>(R.id.btn_positive).performClick()
        // Waits until the zip download has led the import screen to start the login screen.
        Panel.waitFor { shadowOf(import).peekNextStartedActivity() != null }
        val login = Robolectric.buildActivity(VpnLoginActivity::class.java, shadowOf(import).nextStartedActivity).setup().get()
        val spinner = login.findViewById<Spinner>(R.id.spinner)
        Panel.waitFor { spinner.adapter != null }
        // The server's zip holds the profile in a folder named public, and that folder name is
        // what the spinner selects.
        assertEquals("public", spinner.selectedItem)
        login.findViewById<Button>(R.id.btn_positive).performClick()
        assertTrue(login.isFinishing)

        val saved = Robolectric.buildActivity(AddedVpnCertificateActivity::class.java).setup().get()
        val rows = saved.findViewById<RecyclerView>(R.id.recyclerView)
        Panel.waitFor { rows.adapter?.itemCount == 1 }
        // Measuring and laying out the list makes RecyclerView bind its rows; without that,
        // findViewHolderForAdapterPosition finds no holder.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rows.layout(0, 0, 1080, 1920)
        rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.rlForeground).performClick()
        // Tapping the row's foreground starts ConnectVpnActivity, which then goes through the same
        // engine steps as the form.
        val connect = Robolectric.buildActivity(ConnectVpnActivity::class.java, shadowOf(saved).nextStartedActivity).setup().get()
        runEngine(connect)
        Panel.waitFor { status(connect).endsWith(": CONNECTED") }
        connect.vpnManager!!.disconnect()

        rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.delete_icon).performClick()
        // Delete asks for confirmation first; btn_yes on that dialog removes the only row.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes).performClick()
        Panel.waitFor { saved.findViewById<View>(R.id.ll_add_Certificate).visibility == View.VISIBLE } // the empty list
    }

    @Test
    fun theImportScreenRefusesAnEmptyOrNonHttpAddress() {
        val import = Robolectric.buildActivity(ImportVpnActivity::class.java).setup().get()
        val url = import.findViewById<EditText>(R.id.editTextUrl)
        url.setText("")
        import.findViewById<Button>(R.id.btn_positive).performClick()
        assertEquals(import.getString(R.string.required), url.error?.toString())
        url.setText("ftp://files.example/vpn.zip")
        import.findViewById<Button>(R.id.btn_positive).performClick()
        // An ftp address starts nothing, keeps the screen open and writes no vpncertificate.zip to
        // the VPN folder.
        assertTrue(shadowOf(import).nextStartedActivity == null && !import.isFinishing)
        assertFalse(File(AppUtils.getVpnFolder(), "vpncertificate.zip").exists())
    }
}
