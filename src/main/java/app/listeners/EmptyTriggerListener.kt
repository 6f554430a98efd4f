/*
 * A TriggerListener that does nothing when triggered, for callers that need a no-op.
 */
package app.listeners

import app.callbacks.TriggerListener

class EmptyTriggerListener : TriggerListener {
    override fun onTriggered() {}
}
