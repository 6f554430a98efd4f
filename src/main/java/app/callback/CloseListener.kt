/*
 * Turns every visibility toggle into a pause on the playback listener, whatever the new visibility
 * is.
 */
package app.callback

import app.callbacks.PlaybackListener
import app.callbacks.VisibilityListener

class CloseListener(val listener: PlaybackListener) : VisibilityListener {
    override fun onToggled(visible: Boolean) {
        listener.onPause()
    }
}
