package app.cast

import android.content.Intent
import android.view.View
import app.ui.dialog.StreamLauncher
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.api.PendingResult
import com.google.android.gms.common.api.PendingResults
import com.zenvizo.xtreamproiptv.activities.DashboardActivity
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import com.zenvizo.xtreamproiptv.utils.chromecast.ExpandedControlsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import support.Panel

/** Test-only stand-in of a receiver's media client: records loads and callbacks. Made without its constructor. */
class ClientStandIn : RemoteMediaClient(null) {
    @Suppress("UNCHECKED_CAST")
    override fun load(request: MediaLoadRequestData): PendingResult<RemoteMediaClient.MediaChannelResult> {
        loads.add(request); return PendingResults.canceledPendingResult() as PendingResult<RemoteMediaClient.MediaChannelResult>
    }
    override fun registerCallback(callback: RemoteMediaClient.Callback) { callbacks.add(callback) }
    override fun unregisterCallback(callback: RemoteMediaClient.Callback) { callbacks.remove(callback) }
    companion object {
        val loads = mutableListOf<MediaLoadRequestData>()
        val callbacks = mutableListOf<RemoteMediaClient.Callback>()
    }
}

/** Test-only stand-in of a connected Cast session handing out [ClientStandIn]. */
class SessionStandIn : CastSession(null, null, null, null, null) {
    override fun getRemoteMediaClient(): RemoteMediaClient = client
    override fun isConnected() = true
    companion object { lateinit var client: RemoteMediaClient }
}

@RunWith(RobolectricTestRunner::class)
class CastJobTest {
    private fun <T> make(c: Class<T>): T {
        val f = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe").apply { isAccessible = true }
        val unsafe = f.get(null)
        @Suppress("UNCHECKED_CAST")
        return unsafe.javaClass.getMethod("allocateInstance", Class::class.java).invoke(unsafe, c) as T
    }

    private fun dashboard(): DashboardActivity {
        val import = Panel.signInAndImport()
        return Robolectric.buildActivity(DashboardActivity::class.java, shadowOf(import).nextStartedActivity).setup().get()
    }

    private fun live101() = StreamDataModel().apply {
        streamId = "101"; name = "Channel 101"; streamType = "live"; streamIcon = "${Panel.url}img/101.png"
    }

    @Test
    fun withoutACastSessionAStreamPlaysLocally() {
        val home = dashboard()
        StreamLauncher.playWithCast(home, View(home), live101(), "1", "live")
        ShadowLooper.idleMainLooper()
        val started = shadowOf(home).nextStartedActivity
        assertTrue(started?.component?.className, started?.component?.className?.contains("Player") == true)
    }

    @Test
    fun aConnectedSessionLoadsTheStreamAndOpensTheExpandedControlsOnce() {
        val home = dashboard()
        ClientStandIn.loads.clear(); ClientStandIn.callbacks.clear()
        SessionStandIn.client = make(ClientStandIn::class.java)
        CastUtils.playChromecast(home, View(home), live101(), "1", "live", make(SessionStandIn::class.java))
        ShadowLooper.idleMainLooper()
        val info: MediaInfo = ClientStandIn.loads.single().mediaInfo!!
        assertEquals("${Panel.url}live/alice/alice123/101.m3u8", info.contentId)
        assertEquals("application/x-mpegURL", info.contentType)
        assertEquals(MediaInfo.STREAM_TYPE_LIVE, info.streamType)
        assertEquals("Channel 101", info.metadata!!.getString(MediaMetadata.KEY_TITLE))
        assertTrue(ClientStandIn.loads.single().autoplay == true)
        // First status: expanded controls, and the listener leaves.
        ClientStandIn.callbacks.toList().forEach { it.onStatusUpdated() }
        assertEquals(ExpandedControlsActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
        assertTrue(ClientStandIn.callbacks.isEmpty())
    }

    @Test
    fun contentTypeFollowsTheExtension() {
        assertEquals("application/x-mpegURL", CastUtils.getContentType("http://h/live/u/p/1.m3u8"))
        assertEquals("video/mp2t", CastUtils.getContentType("http://h/live/u/p/1.ts?token=x"))
        assertEquals("video/x-matroska", CastUtils.getContentType("http://h/movie/u/p/2.mkv"))
        assertNotEquals("application/x-mpegURL", CastUtils.getContentType("http://h/movie/u/p/2.mp4"))
    }
}
