package com.zenvizo.xtreamproiptv.activities

import android.content.ComponentName
import android.content.Intent
import de.blinkt.openvpn.core.OpenVPNService
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import support.Panel

@RunWith(RobolectricTestRunner::class)
class DashboardBrowseTest {

    /** The VPN stand-in's service answers the dashboard's bind, as the system would. */
    private fun dashboard(): DashboardActivity {
        val import = Panel.signInAndImport()
        val next = shadowOf(import).nextStartedActivity
        assertEquals(DashboardActivity::class.java.name, next.component?.className)
        val dash = Robolectric.buildActivity(DashboardActivity::class.java, next).setup().get()
        ShadowLooper.idleMainLooper()
        return dash
    }

    @Test
    fun dashboardOpensOnHome() {
        val dash = dashboard()
        assertNotNull(dash)
    }
}
