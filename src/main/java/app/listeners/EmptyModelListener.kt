/*
 * Implements StreamAdapter.StreamActionListener with all three callbacks empty, for places where a
 * listener is required but clicks, search changes and removals need no reaction.
 */
package app.listeners

import com.zenvizo.xtreamproiptv.models.StreamDataModel
import app.adapters.StreamAdapter

class EmptyModelListener : StreamAdapter.StreamActionListener {
    override fun onPositionClicked(position: Int) {
        // No-op
    }

    override fun onSearchChanged(query: String?) {
        // No-op
    }

    override fun onItemRemoved(model: StreamDataModel) {
        // No-op
    }
}
