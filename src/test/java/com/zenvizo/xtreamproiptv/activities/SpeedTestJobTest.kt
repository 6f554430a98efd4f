/*
 * Tests the speed-test screen against a local SpeedTestServer created for each test instance and
 * stopped after each test. setHostList() writes the host-list URL under
 * SpeedTestThread.PREF_HOSTS_URL before the screen opens, and openSpeedTest() reaches the screen
 * through dashboard menu item 15. The tests cover a full ping, download and upload run checked
 * against the bytes the server counted, the message for an unreachable host list, and the helpers
 * distanceKm and speedToAngle.
 */
package com.zenvizo.xtreamproiptv.activities

import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.TextView
import app.speedtest.v2.SpeedTestThread
import app.ui.category.MainMenuActionListener
import app.ui.category.ProfileFragment
import com.velbevel.plumeottpro.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.SpeedTestServer
import support.Panel

@RunWith(RobolectricTestRunner::class)
class SpeedTestJobTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own server.
     */
    private val hosts = SpeedTestServer.start(0)

    @After fun stop() = hosts.stop()

    /**
     * commit() writes synchronously, so the URL is stored before the screen starts the thread that
     * reads it.
     */
    private fun setHostList(url: String) =
        RuntimeEnvironment.getApplication().getSharedPreferences("xtreamplayerPreference_helper", Context.MODE_PRIVATE)
            .edit().putString(SpeedTestThread.PREF_HOSTS_URL, url).commit()

    /** From the dashboard's menu (item 15) to the speed-test screen. */
    private fun openSpeedTest(): SpeedTestActivity {
        val import = Panel.signInAndImport()
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java,
            shadowOf(import).nextStartedActivity).setup().get()
        MainMenuActionListener(ProfileFragment.instance!!).onIndexSelected(15)
        val intent: Intent = shadowOf(dashboard).nextStartedActivity
        return Robolectric.buildActivity(SpeedTestActivity::class.java, intent).setup().get()
    }

    /**
     * Start runs ping, download and upload against the stand-in; each speed is checked against the
     * bytes the stand-in moved over the time its phase took (download timed by the stand-in's first and
     * last block, upload from its first counted bytes to the end).
     */
    @Test
    fun startShowsTheNearestHostThenPingAndTwoSpeedsFromTheBytesMoved() {
        setHostList(hosts.listUrl())
        val screen = openSpeedTest()
        val button = screen.findViewById<Button>(R.id.test_button)
        // Takes the number before the first space of a text view, so a text such as "12.5 Mbps"
        // gives 12.5.
        fun figure(id: Int) = screen.findViewById<TextView>(id).text.toString().substringBefore(' ').toDouble()
        button.performClick()
        Panel.waitFor(20000) { button.text.startsWith("Host Location") }
        assertEquals("Host Location: Brussels, Belgium [Distance: 263.98 km]", button.text.toString())
        var upFrom = 0L
        Panel.waitFor(90000) {
            // The upload start is taken at the first poll that sees uploaded bytes, so it can lag
            // the real start by one poll; the wide ratio check below absorbs that.
            if (upFrom == 0L && hosts.bytesUploaded.get() > 0) upFrom = System.nanoTime()
            button.isEnabled
        }
        val upTo = System.nanoTime()
        assertEquals(screen.getString(R.string.restart_test), button.text.toString())
        assertTrue(figure(R.id.ping_text) > 0)
        for (chart in listOf(R.id.chartPing, R.id.chartDownload, R.id.chartUpload))
            assertTrue(screen.findViewById<android.view.ViewGroup>(chart).getChildAt(0) is org.achartengine.GraphicalView)
        val down = figure(R.id.down_text); val up = figure(R.id.upl_text)
        // Bytes times 8e-6 give megabits, divided by seconds from the nanosecond span: 12,500,000
        // bytes over 2 seconds is 50 Mbps.
        val downMoved = hosts.bytesDownloaded.get() * 8e-6 / ((hosts.downloadEnd.get() - hosts.downloadStart.get()) / 1e9)
        val upMoved = hosts.bytesUploaded.get() * 8e-6 / ((upTo - upFrom) / 1e9)
        // Each shown speed must be within a factor of two of the measured one, either way.
        assertTrue("download $down Mbps vs $downMoved", down > 0 && down / downMoved in 0.5..2.0)
        assertTrue("upload $up Mbps vs $upMoved", up > 0 && up / upMoved in 0.5..2.0)
    }

    @Test
    fun anUnreachableHostListShowsTheProblemMessage() {
        // The server answers, but the path does not exist, so the host list cannot be read.
        setHostList("http://127.0.0.1:${hosts.port()}/missing/hosts.xml")
        val screen = openSpeedTest()
        val button = screen.findViewById<Button>(R.id.test_button)
        button.performClick()
        Panel.waitFor(15000) { button.isEnabled }
        assertEquals(screen.getString(R.string.problem_host), button.text.toString())
    }

    @Test
    fun distanceIsTheGreatCircleAndTheNeedleFollowsTheSpeedBands() {
        // Allows 1 km around 263.9, consistent with the 263.98 km shown on the button; identical
        // points give zero.
        assertEquals(263.9, SpeedTestThread.distanceKm(48.8566, 2.3522, 50.8503, 4.3517), 1.0)
        assertEquals(0.0, SpeedTestThread.distanceKm(1.0, 2.0, 1.0, 2.0), 1e-9)
        // Only constructed, with no lifecycle calls, since speedToAngle is used as a plain method
        // here.
        val screen = Robolectric.buildActivity(SpeedTestActivity::class.java).get()
        assertEquals(15, screen.speedToAngle(0.5))
        assertEquals(90, screen.speedToAngle(10.0))
        assertEquals(150, screen.speedToAngle(30.0))
        assertEquals(240, screen.speedToAngle(100.0))
    }
}
