/*
 * One callback, onToggled, reporting the new visibility as a Boolean.
 */
package app.callbacks

interface VisibilityListener {
    fun onToggled(isVisible: Boolean)
}
