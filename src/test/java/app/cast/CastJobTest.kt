/*
 * Checks, under Robolectric, how a stream reaches a Cast receiver. Each scenario builds a
 * DashboardActivity from the intent that Panel.signInAndImport leaves behind, so the signed-in
 * account's credentials end up in the stream addresses. Without a session,
 * StreamLauncher.playWithCast starts a local player. With a mocked connected CastSession,
 * CastUtils.playChromecast hands a MediaLoadRequestData to the RemoteMediaClient and registers a
 * callback whose status update opens ExpandedControlsActivity. With isRedirectionCastEnable on,
 * the load happens off the main looper, so that test polls for it.
 */
package app.cast

import android.view.View
import app.ui.dialog.StreamLauncher
import com.zenvizo.xtreamproiptv.activities.DashboardActivity
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.zenvizo.xtreamproiptv.utils.chromecast.ExpandedControlsActivity
import org.mockito.ArgumentCaptor
import org.mockito.Mockito.mock
import org.mockito.Mockito.mockingDetails
import app.data.AppPreferences
import app.data.UserPrefs
import org.mockito.Mockito.verify
import org.mockito.Mockito.`when`
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import support.Panel

@RunWith(RobolectricTestRunner::class)
class CastJobTest {
    /**
     * The dashboard is started from the intent the import screen fired, so it opens in the same
     * signed-in state a real login would leave.
     */
    private fun dashboard(): DashboardActivity {
        val import = Panel.signInAndImport()
        return Robolectric.buildActivity(DashboardActivity::class.java, shadowOf(import).nextStartedActivity).setup().get()
    }

    /**
     * Stream 101 is a live channel. Its id, name and type feed the cast address, title and content
     * type checked below.
     */
    private fun live101() = StreamDataModel().apply {
        streamId = "101"; name = "Channel 101"; streamType = "live"; streamIcon = "${Panel.url}img/101.png"
    }

    @Test
    fun withoutACastSessionAStreamPlaysLocally() {
        val home = dashboard()
        StreamLauncher.playWithCast(home, View(home), live101(), "1", "live")
        // Running the posted main-thread work lets the start request be recorded before the next
        // started activity is read.
        ShadowLooper.idleMainLooper()
        val started = shadowOf(home).nextStartedActivity
        // The class name doubles as the failure message, so a failed run shows what was started.
        // Any class name containing "Player" passes.
        assertTrue(started?.component?.className, started?.component?.className?.contains("Player") == true)
    }

    @Test
    fun contentTypeFollowsTheExtension() {
        assertEquals("application/x-mpegURL", CastUtils.getContentType("http://h/live/u/p/1.m3u8"))
        // The query string is ignored: ".ts?token=x" still maps to MPEG-TS.
        assertEquals("video/mp2t", CastUtils.getContentType("http://h/live/u/p/1.ts?token=x"))
        assertEquals("video/x-matroska", CastUtils.getContentType("http://h/movie/u/p/2.mkv"))
        // For .mp4 the test only rules out the HLS type and fixes no particular value.
        assertNotEquals("application/x-mpegURL", CastUtils.getContentType("http://h/movie/u/p/2.mp4"))
    }

    /** The Cast session stand-in: a connected session and its media client (mocks). */
    private fun connectedSession(): Pair<CastSession, RemoteMediaClient> {
        // These are Mockito mocks: isConnected reports true and the session returns this client,
        // which records the load and callback calls for verification.
        val client = mock(RemoteMediaClient::class.java)
        val session = mock(CastSession::class.java)
        `when`(session.isConnected).thenReturn(true)
        `when`(session.remoteMediaClient).thenReturn(client)
        return session to client
    }

    @Test
    fun aConnectedSessionLoadsTheStreamAndOpensTheExpandedControls() {
        val home = dashboard()
        val (session, client) = connectedSession()
        CastUtils.playChromecast(home, View(home), live101(), "1", "live", session)
        ShadowLooper.idleMainLooper()
        val request = ArgumentCaptor.forClass(MediaLoadRequestData::class.java)
        // verify expects exactly one load call, and the captor keeps the request for inspection.
        verify(client).load(request.capture())
        val media = request.value.mediaInfo!!
        // The address ends in live/<username>/<password>/<streamId>.m3u8. Here alice/alice123
        // comes from the signed-in account and 101 from the stream.
        assertTrue(media.contentId, media.contentId.endsWith("live/alice/alice123/101.m3u8"))
        assertEquals("application/x-mpegURL", media.contentType)
        assertEquals("Channel 101", media.metadata!!.getString(MediaMetadata.KEY_TITLE))
        val callback = ArgumentCaptor.forClass(RemoteMediaClient.Callback::class.java)
        verify(client).registerCallback(callback.capture())
        // Calling onStatusUpdated by hand plays the receiver's report. Only after it does the
        // expanded-controls screen start, and the callback is removed so it fires once.
        callback.value.onStatusUpdated()
        assertEquals(ExpandedControlsActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
        verify(client).unregisterCallback(callback.value)
    }

    @Test
    fun withRedirectResolutionTheReceiverGetsTheFinalAddress() {
        val home = dashboard()
        // commit writes synchronously, so the flag is stored before playChromecast reads it.
        AppPreferences.prefs!!.edit().putBoolean("isRedirectionCastEnable", true).commit()
        // The server address now ends in redirect/, yet the expected contentId sits directly under
        // Panel.url, so the receiver must get the address the redirect led to.
        UserPrefs.prefs!!.edit().putString("url", "${Panel.url}redirect/").commit()
        val (session, client) = connectedSession()
        CastUtils.playChromecast(home, View(home), live101(), "1", "live", session)
        // Resolving the redirect finishes on another thread, so the test polls the mock's recorded
        // invocations until a load appears.
        Panel.waitFor { mockingDetails(client).invocations.any { it.method.name == "load" } }
        val request = ArgumentCaptor.forClass(MediaLoadRequestData::class.java)
        verify(client).load(request.capture())
        assertEquals("${Panel.url}live/alice/alice123/101.m3u8", request.value.mediaInfo!!.contentId)
    }
}
