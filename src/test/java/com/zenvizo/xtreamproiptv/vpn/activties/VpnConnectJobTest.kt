package com.zenvizo.xtreamproiptv.vpn.activties

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import app.ui.category.MainMenuActionListener
import app.ui.category.ProfileFragment
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.activities.DashboardActivity
import de.blinkt.openvpn.LaunchVPN
import de.blinkt.openvpn.core.OpenVPNService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import support.Panel
import java.io.File

@RunWith(RobolectricTestRunner::class)
class VpnConnectJobTest {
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
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /** Dashboard, menu item 16, the VPN screen. */
    private fun openVpnScreen(): VPNConnectActivity {
        val import = Panel.signInAndImport()
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java,
            shadowOf(import).nextStartedActivity).setup().get()
        MainMenuActionListener(ProfileFragment.instance!!).onIndexSelected(16)
        val intent: Intent = shadowOf(dashboard).nextStartedActivity
        return Robolectric.buildActivity(VPNConnectActivity::class.java, intent).setup().get()
    }

    /** Fills the form with user/password auth and taps Connect. */
    private fun connect(screen: VPNConnectActivity, text: String, password: String) {
        val file = File(screen.filesDir, "office.ovpn").apply { writeText(text) }
        screen.findViewById<RadioButton>(R.id.radio_yes).performClick()
        screen.findViewById<EditText>(R.id.editTextUrl).setText(file.absolutePath)
        screen.findViewById<EditText>(R.id.editTextUsername).setText("alice")
        screen.findViewById<EditText>(R.id.editTextPassword).setText(password)
        screen.findViewById<Button>(R.id.btn_positive).performClick()
    }

    /** Plays the engine's part a device would: the launch screen, then the service it starts. */
    private fun runEngine(screen: Activity) {
        Panel.waitFor { shadowOf(screen).peekNextStartedActivity()?.component?.className == LaunchVPN::class.java.name }
        val launch = Robolectric.buildActivity(LaunchVPN::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        // The binds of the screens are in the same queue: take the start that carries the profile.
        val start = generateSequence { shadowOf(launch).nextStartedService }.first { it.hasExtra(OpenVPNService.EXTRA_PROFILE_UUID) }
        Robolectric.buildService(OpenVPNService::class.java, start).create().startCommand(0, 1)
    }

    private fun status(screen: Activity) = screen.findViewById<TextView>(R.id.tvStatus).text.toString()

    @Test
    fun aValidProfileConnectsAndDisconnects() {
        val screen = openVpnScreen()
        connect(screen, profile, "secret")
        runEngine(screen)
        Panel.waitFor { status(screen).endsWith("CONNECTED") }
        assertTrue(status(screen), status(screen).endsWith(": CONNECTED"))
        Panel.waitFor { screen.connected }
        assertEquals(screen.getString(R.string.disconnect), screen.findViewById<Button>(R.id.btn_positive).text.toString())
        screen.findViewById<Button>(R.id.btn_positive).performClick()
        Panel.waitFor { !screen.connected }
        assertEquals(screen.getString(R.string.connect), screen.findViewById<Button>(R.id.btn_positive).text.toString())
    }

    @Test
    fun aMissingPasswordIsRefusedWithTheFieldError() {
        val screen = openVpnScreen()
        connect(screen, profile, "")
        assertEquals(screen.getString(R.string.required), screen.findViewById<EditText>(R.id.editTextPassword).error?.toString())
    }
}
