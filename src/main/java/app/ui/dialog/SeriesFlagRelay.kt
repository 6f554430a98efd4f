/*
 * Forwards each VisibilityListener toggle to PlaylistListener-style onBuffering on the
 * PlaybackListener with the boolean unchanged.
 */
package app.ui.dialog

import app.callbacks.PlaybackListener
import app.callbacks.VisibilityListener

class SeriesFlagRelay(val listener: PlaybackListener) : VisibilityListener {
    override fun onToggled(value: Boolean) {
        listener.onBuffering(value)
    }
}
