/*
 * Opens ExpandedControlsActivity on the first status update from mediaClient, then removes itself
 * as a callback so the screen opens once per registration; context and mediaClient stay private.
 */
package app.cast

import android.content.Context
import android.content.Intent
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.zenvizo.xtreamproiptv.utils.chromecast.ExpandedControlsActivity

class CastExpandTrigger(
    private val context: Context,
    private val mediaClient: RemoteMediaClient
) :
    RemoteMediaClient.Callback() {
    override fun onStatusUpdated() {
        val intent = Intent(context, ExpandedControlsActivity::class.java)
        context.startActivity(intent)
        mediaClient.unregisterCallback(this)
    }
}
