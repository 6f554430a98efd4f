/*
 * One no-argument callback, onTriggered, with no data and no return value.
 */
package app.callbacks

interface TriggerListener {
    fun onTriggered()
}
