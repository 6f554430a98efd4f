/*
 * Checks the update screen against a version text served by a local JDK HttpServer, whose address
 * is written into AppPreferences under VersionRepository.VERSION_URL_KEY. publish must run before
 * openUpdateScreen so that the URL is stored before the screen is created. stop shuts the server
 * after each test. Publishing 1.5 is expected to give the new-update title, a description starting
 * V1.5 and a view intent whose data holds the package name. Publishing 1.4 is expected to give the
 * up-to-date title.
 */
package com.zenvizo.xtreamproiptv.activities

import android.content.Intent
import android.widget.Button
import android.widget.TextView
import app.data.AppPreferences
import com.sun.net.httpserver.HttpServer
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.utils.VersionRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import support.Panel
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class AppUpdateFlowTest {

    private var versionServer: HttpServer? = null

    @After
    fun stop() { versionServer?.stop(0) }

    /** Serves [version] as the published version text and stores its address in the setting. */
    private fun publish(version: String) {
        // Port 0 lets the system choose a free port, and the real port is read back from
        // server.address below; a backlog of 0 takes the system default.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/version.txt") { ex ->
            val body = version.toByteArray()
            // The content length is the byte count of the text, e.g. 3 for "1.5".
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        server.start()
        versionServer = server
        // commit writes the URL synchronously, so it is stored before the screen reads it.
        AppPreferences.editor!!.putString(VersionRepository.VERSION_URL_KEY,
            "http://127.0.0.1:${server.address.port}/version.txt").commit()
    }

    /**
     * After sign-in and import, the screen menu item 19 starts (the dashboard itself can't be created
     * here: its cast setup needs the Play datatransport runtime, which the test class path lacks).
     */
    private fun openUpdateScreen(): AppUpdateActivity {
        val import = Panel.signInAndImport()
        val screen = Robolectric.buildActivity(AppUpdateActivity::class.java,
            Intent(import, AppUpdateActivity::class.java)).setup().get()
        // Waits until the progress bar is no longer visible, or is absent, which is taken to mean
        // the version check has finished.
        Panel.waitFor { screen.findViewById<android.view.View>(R.id.progressBar)?.visibility != android.view.View.VISIBLE }
        return screen
    }

    private fun AppUpdateActivity.title() = findViewById<TextView>(R.id.text_title).text.toString()

    @Test
    fun newerPublishedVersionOffersTheUpdateAndTheButtonOpensTheStore() {
        publish("1.5")
        val screen = openUpdateScreen()
        assertEquals(screen.getString(R.string.new_update_available), screen.title())
        assertTrue(screen.findViewById<TextView>(R.id.text_description).text.startsWith("V1.5"))
        screen.findViewById<Button>(R.id.btn_positive).performClick()
        val store = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertTrue(store.dataString!!.contains(screen.packageName))
    }

    @Test
    fun publishedSameVersionReportsUpToDate() {
        publish("1.4")
        val screen = openUpdateScreen()
        assertEquals(screen.getString(R.string.you_are_up_to_date), screen.title())
    }
}
