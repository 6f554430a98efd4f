/*
 * A TriggerListener whose onTriggered does nothing.
 */
package app.listeners

import app.callbacks.TriggerListener

class EmptyCompletionCallback : TriggerListener {
    override fun onTriggered() {
        // No-op
    }
}
