/*
 * Launches ExpandedControlsActivity when the remote media client first reports a status update,
 * then unregisters itself, so each registration on mediaClient opens the screen only once.
 */
package app.cast

import android.content.Context
import android.content.Intent
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.zenvizo.xtreamproiptv.utils.chromecast.ExpandedControlsActivity

class CastExpandListener(
    val context: Context,
    val mediaClient: RemoteMediaClient
) :
    RemoteMediaClient.Callback() {
    override fun onStatusUpdated() {
        val intent = Intent(context, ExpandedControlsActivity::class.java)
        context.startActivity(intent)
        // Unregistering here stops later status updates from launching the activity again.
        mediaClient.unregisterCallback(this)
    }
}
