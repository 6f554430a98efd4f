/*
 * Forwards the OpenCloseListener open event to openStream on the captured holder, passing the
 * captured view; close is ignored.
 */
package app.listeners.stream

import android.view.View
import app.callbacks.OpenCloseListener

class OpenStreamClick(
    private val execute: StreamViewHolder,
    private val release: View
) : OpenCloseListener {
    override fun onOpen() {
        execute.openStream(release)
    }

    override fun onClose() {

    }
}
